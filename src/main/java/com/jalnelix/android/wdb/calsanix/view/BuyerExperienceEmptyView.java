/*
 * Empty-state view for buyer experiences, with a write button. A click opens writeUrl through
 * HybridClient and records a "write_experience" click event with clickType 0. setWriteUrl supplies
 * the URL and hides the button when the URL is empty.
 */
package com.jalnelix.android.wdb.calsanix.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.calsanix.R;

import java.util.HashMap;
import java.util.Map;

public class BuyerExperienceEmptyView extends LinearLayout{

    private String writeUrl;

    public BuyerExperienceEmptyView(Context context) {
        super(context);
        initView();
    }

    public void initView(){
        // Inflates into this layout itself, so the button is found on this view.
        inflate(getContext(), R.layout.wdb_person_homepage_buyer_experience_empty_head_view, this);
        findViewById(R.id.btn_write_buytip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HybridClient.request(getContext(), writeUrl);

                Map<String, Object> map = new HashMap<>(1);
                map.put("clickType", 0);
                WDUT.trackClickEvent("write_experience", map);
            }
        });
    }

    public void setWriteUrl(String writeUrl){
        this.writeUrl = writeUrl;
        if(TextUtils.isEmpty(writeUrl)){
            // INVISIBLE keeps the button's space in the layout.
            findViewById(R.id.btn_write_buytip).setVisibility(View.INVISIBLE);
        }
    }
}
