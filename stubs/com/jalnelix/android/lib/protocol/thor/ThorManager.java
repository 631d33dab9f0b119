// Stand-in for the maker's network library: API interfaces become proxies that ask the local server replacement.
package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.protocol.thor.server.CalsaNixServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public class ThorManager {
    private static final ThorManager INSTANCE = new ThorManager();

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                call(method, args);
                return null;
            }
        });
    }

    private void call(Method method, Object[] args) {
        final ThorApi api = method.getAnnotation(ThorApi.class);
        Type[] types = method.getGenericParameterTypes();
        Object request = null;
        ThorCallback<?> found = null;
        Type type = Object.class;
        for (int i = 0; args != null && i < args.length; i++) {
            if (args[i] instanceof ThorCallback) {
                found = (ThorCallback<?>) args[i];
                type = ((ParameterizedType) types[i]).getActualTypeArguments()[0];
            } else {
                request = args[i];
            }
        }
        final String json = request == null ? "{}" : JSON.toJSONString(request);
        final ThorCallback<?> callback = found;
        final Type resultType = type;
        // Answers come later on the main looper, as a network answer would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = JSON.parseObject(
                        CalsaNixServer.get().call(api.name(), api.scope(), api.version(), json));
                JSONObject status = answer.getJSONObject("status");
                if (status.getIntValue("code") != 0) {
                    callback.onFailure(new ThorException(status.getIntValue("code"), status.getString("description")));
                } else {
                    callback.onSuccess(new ThorStatus(), (Object) answer.getObject("result", resultType));
                }
            }
        });
    }
}
