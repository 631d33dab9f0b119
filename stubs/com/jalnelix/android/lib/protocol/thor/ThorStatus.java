// Stand-in for the maker's network library: the status handed with a successful answer.
package com.jalnelix.android.lib.protocol.thor;

public class ThorStatus {
}
