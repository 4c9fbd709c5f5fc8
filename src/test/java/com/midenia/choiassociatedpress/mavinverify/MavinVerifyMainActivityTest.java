/*
 * Tests the expert verification screens against a server that StandIn.start launches for each
 * test, with the session cleared before and after. A test logs in with StandIn.login, builds an
 * activity, waits with StandIn.waitUntil or StandIn.settle for the network replies, then drives
 * the views directly. It reads the outcome from the user record in the server's store, or from the
 * intents and results the activity leaves on its shadow. Results between screens are handed on by
 * hand through onActivityResult or receiveResult, since Robolectric does not deliver them.
 */
package com.midenia.choiassociatedpress.mavinverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;
import com.midenia.choiassociatedpress.more.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Expert verification: the server's states, a submitted form, the identity choice, the bee-net form's first step. */
@RunWith(RobolectricTestRunner.class)
public class MavinVerifyMainActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        UserSession.clear();
    }

    @After
    public void tearDown() {
        // Settles pending work while the server is still up, then stops the server and clears the
        // session.
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    @Test
    public void buttonsFollowTheServersStates() {
        // The statuses are set on the user's record before login, so the screen built next reads
        // them: 3 for the fiscal form and 2 for the bee-net form.
        JSONObject user = server.store.find("users", "phone", "13800000001");
        user.put("fiscal_union_status", 3);
        user.put("bee_net_status", 2);
        StandIn.login(server, "13800000001");

        final MavinVerifyMainActivity main = Robolectric.buildActivity(MavinVerifyMainActivity.class).setup().get();
        final Button fiscal = (Button) main.findViewById(R.id.mavin_verify_cailan_btn);
        final Button beeNet = (Button) main.findViewById(R.id.mavin_verify_bee_net_btn);
        // Waits until the fiscal button shows the label for status 3; the bee-net label is then
        // checked directly.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return "认证资料审核中".equals(fiscal.getText().toString());
            }
        });
        assertEquals("申请鹿鸣付费专家认证", beeNet.getText().toString());

        // Under review, a tap on the fiscal button opens no dialog, so the latest dialog stays the
        // same object; the bee-net button opens a ConfirmDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        fiscal.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        beeNet.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aSubmittedFiscalUnionFormIsKeptOnTheUserUnderReview() {
        StandIn.login(server, "13800000001");
        MavinVerifyFiscalUnionActivity form = Robolectric.buildActivity(MavinVerifyFiscalUnionActivity.class).setup().get();
        StandIn.settle();
        type(form, R.id.et_verify_real_name, "Li Wei");
        type(form, R.id.et_verify_company, "Harbor Research");
        type(form, R.id.tv_verify_company_industry, "金融");
        type(form, R.id.tv_verify_domain, "宏观经济");
        // Hands the form the identity choice that ChoiceStatusActivity would return, with request
        // and result code 1008, ID 12 and its content.
        form.onActivityResult(1008, 1008, new Intent().putExtra("ID", 12).putExtra("content", "研究员"));
        form.findViewById(R.id.btn_submit).performClick();

        final JSONObject user = server.store.find("users", "phone", "13800000001");
        // Polls the user record until the server has set status 3 for the submitted form; the
        // stored info must then hold the typed real name and the statusId 12 from the choice.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return user.getIntValue("fiscal_union_status") == 3;
            }
        });
        assertEquals("Li Wei", user.getJSONObject("fiscal_union_info").getString("realName"));
        assertEquals(12, user.getJSONObject("fiscal_union_info").getIntValue("statusId"));
        StandIn.settle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void identityChoiceHandsBackTheSubIdentity() {
        // Copies the raw identity data into the files directory under the file name the choice
        // screen reads. With that data, parent 0 has two sub-identities, and the second gives ID
        // 12.
        FileUtils2.writeFile(FileUtils2.getFilesDirPath(RuntimeEnvironment.getApplication()) + "FiscalUnionVerifyLnitialData.json",
                FileUtils2.readRawResource(RuntimeEnvironment.getApplication(), R.raw.fiscal_union_verify_lnitial_data));
        Intent intent = new Intent().putExtra("ID", 0);
        ChoiceStatusActivity choice = Robolectric.buildActivity(ChoiceStatusActivity.class, intent).setup().get();

        ListView paters = (ListView) choice.findViewById(R.id.pater_list_view);
        assertEquals(2, paters.getAdapter().getCount());
        click(paters, 0);
        ListView sons = (ListView) choice.findViewById(R.id.son_list_view);
        assertEquals(2, sons.getAdapter().getCount());
        click(sons, 1);

        // The right navbar button confirms the choice: result code 1008, the sub-identity's
        // content and ID in the result, and the screen finishing.
        choice.findViewById(R.id.navbar_right_button).performClick();
        assertEquals(1008, shadowOf(choice).getResultCode());
        Intent result = shadowOf(choice).getResultIntent();
        assertEquals("研究员", result.getStringExtra("content"));
        assertEquals(12, result.getIntExtra("ID", 0));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void theBeeNetFormOffersTheCompanyCategoriesAndGoesOn() {
        StandIn.login(server, "13800000001");
        // the user centre writes the lists
        Robolectric.buildActivity(UserInfoActivity.class).setup().pause().stop().destroy();
        // Settles so the lists written by the user centre, which was created and destroyed just
        // before, exist before the form opens.
        StandIn.settle();
        ActivityController<MavinVerifyBeeNetBasicInfoActivity> step = Robolectric.buildActivity(MavinVerifyBeeNetBasicInfoActivity.class).setup();
        MavinVerifyBeeNetBasicInfoActivity form = step.get();
        StandIn.settle();
        form.findViewById(R.id.ll_verify_company_category).performClick();
        Intent asked = shadowOf(form).getNextStartedActivity();
        SingleSelectionListViewActivity categories = Robolectric.buildActivity(SingleSelectionListViewActivity.class, asked).setup().get();
        ListView list = (ListView) categories.findViewById(R.id.list_view);
        // Six categories are offered; the one at position 2 is picked with a null view, which
        // finishes the picker with its result.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("证券公司", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title_item)).getText().toString());
        list.performItemClick(null, 2, 2);
        assertTrue(categories.isFinishing());
        // Passes the picker's result code and intent back to the form for the captured request, so
        // the form fills in the chosen category.
        shadowOf(form).receiveResult(asked, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("证券公司", ((TextView) form.findViewById(R.id.et_verify_company_category)).getText().toString());

        type(form, R.id.et_verify_name, "Li Wei");
        type(form, R.id.et_verify_company, "Harbor Research");
        type(form, R.id.et_verify_branch, "Research");
        type(form, R.id.et_verify_position, "Analyst");
        type(form, R.id.et_verify_company_industry, "金融");
        // With every field filled, next starts the verify-data step; the controller is destroyed
        // afterwards so the form does not outlive the test.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(MavinVerifyBeeNetVerifyDataActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        step.pause().stop().destroy();
    }

    private static void type(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static void click(ListView list, int position) {
        // getView with no convertView builds a fresh row from the adapter, and the tap goes to its
        // first child, the radio button.
        View row = list.getAdapter().getView(position, null, list);
        ((RadioButton) ((ViewGroup) row).getChildAt(0)).performClick();
    }
}
