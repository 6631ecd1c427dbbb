/*
 * Opens the VIP tab, logs in on its page and sends payAsync for WeChat Pay and then for Alipay,
 * each time waiting for the bridge to call handleErr with code 3 and that order's failCallback. A
 * cancelled WeChat answer fed to WXPayEntryActivity must reach the same failCallback. VIP status
 * must change only after the server flag is set and the page asks for a reload.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import android.webkit.WebView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;
import com.quaritor.lscompress.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;
import testutil.AppBoot;
import testutil.Page;

/** The VIP page's payAsync through the real WeChat SDK and Alipay PayTask: both answer the page "unpaid" here. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {

    private static void pay(WebView web, String type, String name, String payContent) throws Exception {
        // The name prefixes the callback names and the order id, so pay(web, "2", "ali", ...)
        // sends callback aliPaid, failCallback aliUnpaid and orderId ali-1. JSONObject.quote
        // escapes payContent so that it travels as one JSON string value.
        Page.post(web, "{\"method\":\"payAsync\",\"callback\":\"" + name + "Paid\",\"failCallback\":\"" + name
                + "Unpaid\",\"params\":{\"type\":\"" + type + "\",\"orderId\":\"" + name + "-1\",\"payContent\":"
                + org.json.JSONObject.quote(payContent) + "}}");
    }

    @Test
    public void bothChannelsHandUnpaidBackToThePage() throws Exception {
        MainActivity main = AppBoot.startMain();
        // R.id.s2 switches to the VIP tab, and idling the looper lets the switch finish before the
        // web view is read.
        main.findViewById(R.id.s2).performClick();
        AppBoot.idle();
        WebView web = Page.webView(main.vipPage);
        Page.login(web, "13800008002");

        // WeChat Pay: no WeChat app takes the request
        pay(web, "1", "wx", "{\"appid\":\"wx0\",\"partnerid\":\"1\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}");
        // Only the start of the handleErr script is matched, so the rest of its JSON is left
        // unchecked.
        Page.awaitJs(web, "javascript:SHBridge.handleErr({\"code\":3,\"failCallback\":\"wxUnpaid\"");
        // Alipay: PayTask's answer here is not "9000"
        pay(web, "2", "ali", "app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22ali-1%22%7D&sign=s1");
        Page.awaitJs(web, "javascript:SHBridge.handleErr({\"code\":3,\"failCallback\":\"aliUnpaid\"");
        // WeChat's own answer, as the SDK hands it to WXPayEntryActivity, reaches the page of the WeChat order
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        Page.awaitJs(web, "javascript:SHBridge.handleErr({\"code\":3,\"failCallback\":\"wxUnpaid\"");

        // VIP changes only when the server says so and the page reloads user_info
        AccountManager account = AccountManager.getInstance(main);
        assertFalse(account.isVip());
        BackendStandIn.setVip(account.getUid(), true);
        // The value is still false after the server flag flips, so isVip answers from the stored
        // account until updateVipDataSync refreshes it.
        assertFalse(account.isVip());
        Page.call(web, "updateVipDataSync", "{}");
        Page.await(account::isVip);
    }
}
