/*
 * Stand-in for the JPush SDK's collection settings: which device data the push SDK may collect.
 */
package cn.jpush.android.data;

public class JPushCollectControl {

    public final boolean bssid;

    private JPushCollectControl(boolean bssid) {
        this.bssid = bssid;
    }

    public static class Builder {
        private boolean bssid = true;

        public Builder bssid(boolean collect) {
            bssid = collect;
            return this;
        }

        public JPushCollectControl build() {
            return new JPushCollectControl(bssid);
        }
    }
}
