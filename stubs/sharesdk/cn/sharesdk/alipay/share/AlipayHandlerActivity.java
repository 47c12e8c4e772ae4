// Stand-in for cn.sharesdk.alipay.share.AlipayHandlerActivity (ShareSDK 2.x): receives the Alipay share
// callback; with no Alipay service here there is nothing to hand on, so it closes.
package cn.sharesdk.alipay.share;

import android.app.Activity;
import android.os.Bundle;

public class AlipayHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
