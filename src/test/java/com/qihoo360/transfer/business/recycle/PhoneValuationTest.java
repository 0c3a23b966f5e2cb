package com.qihoo360.transfer.business.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentOrderActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentOrderCompletedActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentSearchActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.CityActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.ModelNumberActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.ProvinceSelector;
import com.qihoo360.transfer.business.recycle.view.LoadingDialog;
import com.qihoo360.transfer.business.recycle.view.OptionRowView;
import com.qihoo360.transfer.ui.activity.TransferPhoneValuationActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.ValuationHandler;

/**
 * Values the old phone from the valuation tab on the stand-in valuation server: search a model,
 * answer the questions, see the price follow an answer, order with name, phone and city.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN")
public class PhoneValuationTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void searchAnswerPriceAndOrder() throws Exception {
		ActivityController<AssessmentActivity> step1 = openValuation();
		await("model found", () -> step1.get().findViewById(R.id.a_container).getVisibility() == View.VISIBLE);
		tap(findText(step1.get(), step1.get().getString(R.string.recycle_search_model)));

		ActivityController<AssessmentSearchActivity> search = start(AssessmentSearchActivity.class);
		await("brand list", () -> search.get().findViewById(R.id.layoutHint).getVisibility() == View.GONE);
		AppLaunch.draw(search.get(), "valuation-search");
		ListView results = (ListView) search.get().findViewById(R.id.result_list_search);
		((EditText) search.get().findViewById(R.id.search_input)).setText("nokia 3310");
		View row = row(results, 0);
		assertEquals(search.get().getString(R.string.qihoo_transfer_recycle_title_no_result),
				((TextView) row.findViewById(R.id.title)).getText().toString());
		assertFalse("the no-result row opens nothing", row.isEnabled());

		((EditText) search.get().findViewById(R.id.search_input)).setText("zeta");
		row = row(results, 0);
		assertEquals("Zeta 9", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.performClick();
		assertTrue(search.get().isFinishing());
		step1.pause().stop().destroy();

		// The basic-info step lists the server's faults; pick one, then answer step 2's rows.
		ActivityController<AssessmentActivity> assess = start(AssessmentActivity.class);
		await("faults", () -> findText(assess.get(), "Screen cracked") != null);
		assess.get().findViewById(R.id.a_button).performClick();
		tap(findText(assess.get(), "Screen cracked"));
		assess.get().findViewById(R.id.next_button).performClick();
		await("questions", () -> assess.get().findViewById(R.id.item_contianer) != null
				&& ((ViewGroup) assess.get().findViewById(R.id.item_contianer)).getChildCount() == 3);
		ViewGroup rows = (ViewGroup) assess.get().findViewById(R.id.item_contianer);
		assertEquals("Storage", ((OptionRowView) rows.getChildAt(0)).getTitle());
		rows.getChildAt(0).findViewById(R.id.option_two).performClick(); // 64 GB
		rows.getChildAt(1).findViewById(R.id.option_first).performClick(); // like new
		rows.getChildAt(2).findViewById(R.id.option_two).performClick(); // out of warranty
		AppLaunch.draw(assess.get(), "valuation-questions");
		// A scroll of the questions that comes to rest redraws them.
		View scroll = assess.get().findViewById(R.id.scrollView);
		shadowOf(rows).clearWasInvalidated();
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue("redrawn when the scroll stopped", shadowOf(rows).wasInvalidated());
		assertEquals(assess.get().getString(R.string.text_fetch_price), text(assess.get(), R.id.a_submit_btn));
		assess.get().findViewById(R.id.a_submit_btn).performClick();

		ActivityController<AssessmentOrderActivity> order = start(AssessmentOrderActivity.class);
		String firstPrice = text(order.get(), R.id.price);
		// 1800, screen cracked -20 %, 64 GB +10 %
		assertEquals(order.get().getString(R.string.assessment_more_than_price, "1584"), firstPrice);

		// Back to the questions: worse housing, lower price.
		((ViewGroup) order.get().findViewById(R.id.navigationBar)).getChildAt(0).performClick();
		order.pause().stop().destroy();
		assess.resume();
		rows.getChildAt(1).findViewById(R.id.option_three).performClick(); // dents
		assess.get().findViewById(R.id.a_submit_btn).performClick();
		ActivityController<AssessmentOrderActivity> order2 = start(AssessmentOrderActivity.class);
		String price = text(order2.get(), R.id.price);
		assertNotEquals(firstPrice, price);
		assertEquals(order2.get().getString(R.string.assessment_more_than_price, "1109"), price);

		// An empty phone field is refused with the form's own message.
		AssessmentOrderActivity form = order2.get();
		((EditText) form.findViewById(R.id.tel_input)).setText("");
		form.findViewById(R.id.assessment_btn).performClick();
		assertEquals(form.getString(R.string.tel_required), ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.tel_input)).setText("13800138000");
		((EditText) form.findViewById(R.id.name_input)).setText("Li Lei");
		form.findViewById(R.id.address_area).performClick();
		ListView channels = (ListView) form.findViewById(R.id.item_list_1);
		assertEquals("Bank transfer", ((TextView) row(channels, 1).findViewById(R.id.name)).getText().toString());
		channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1); // bank transfer
		assertEquals(View.VISIBLE, form.findViewById(R.id.holder_input_layout).getVisibility());
		pickRegion(order2, 'G', "Guangdong", "Shenzhen");

		((EditText) form.findViewById(R.id.holder_input)).setText("Li Lei");
		((EditText) form.findViewById(R.id.account_edittext)).setText("6222021234567890123");
		form.findViewById(R.id.assessment_btn).performClick();

		ActivityController<AssessmentOrderCompletedActivity> done = start(AssessmentOrderCompletedActivity.class);
		assertEquals("1109", text(done.get(), R.id.price_value));
		AppLaunch.draw(done.get(), "valuation-completed");
		assertEquals(done.get().getString(R.string.layout_order_done), text(done.get(), R.id.complete_btn));
		JSONObject sent = sent("submitOrder");
		assertNotNull("the server got the order", sent);
		assertEquals("13800138000", sent.getString("tel"));
		assertEquals("Li Lei", sent.getString("saler_name"));
		assertEquals("Bank transfer|Guangdong|Shenzhen", sent.getString("pay_channel"));
	}

	@Test
	public void ownModelIsFoundVerifiedAndPriced() throws Exception {
		// The simulated phone's model (Build.MODEL "robolectric") is one the server knows.
		ActivityController<AssessmentActivity> assess = openValuation();
		await("model found", () -> assess.get().findViewById(R.id.a_container).getVisibility() == View.VISIBLE);
		assertEquals("Robolectric", text(assess.get(), R.id.text_model));
		tap(assess.get().findViewById(R.id.text_model));

		await("faults", () -> findText(assess.get(), "Screen cracked") != null);
		assess.get().findViewById(R.id.a_button).performClick();
		assertEquals(assess.get().getString(R.string.text_fetch_price), text(assess.get(), R.id.next_button));
		assess.get().findViewById(R.id.next_button).performClick();
		await("phone verified", () -> sent("verifyPhone") != null);
		assertEquals("robolectric",
				new String(java.util.Base64.getDecoder().decode(sent("verifyPhone").getString("model")), "UTF-8"));
		ViewGroup rows = (ViewGroup) assess.get().findViewById(R.id.item_contianer);
		rows.getChildAt(0).findViewById(R.id.option_three).performClick(); // 128 GB
		rows.getChildAt(1).findViewById(R.id.option_first).performClick(); // like new
		rows.getChildAt(2).findViewById(R.id.option_first).performClick(); // under warranty

		// With the server gone no price comes: the screen stays, with no price dialog and no order.
		server.stop();
		View submit = assess.get().findViewById(R.id.a_submit_btn);
		submit.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		await("submit failed", () -> !progress.isShowing());
		assertEquals("no price dialog", progress, ShadowDialog.getLatestDialog());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		server = StandInServer.start();
		submit.performClick();

		ActivityController<AssessmentOrderActivity> order = start(AssessmentOrderActivity.class);
		// 700, 128 GB +20 %, warranty +5 %
		assertEquals(order.get().getString(R.string.assessment_more_than_price, "882"), text(order.get(), R.id.price));
		assertEquals("401", sent("pingguResult").getString("model_id"));
	}

	@Test
	public void anUnknownPhoneKeepsEstimatingAndIsReported() throws Exception {
		ShadowBuild.setModel("X1");
		ActivityController<AssessmentActivity> step1 = openValuation();
		await("step 1 estimating", () -> text(step1.get(), R.id.text_status).equals(
				step1.get().getString(R.string.label_estimating_price)));
		await("unknown model reported", () -> sent("brandModelStat") != null);
		assertEquals("X1", sent("brandModelStat").getString("model"));
		step1.get().findViewById(R.id.b_clickable).performClick();
		assertEquals(step1.get().getString(R.string.cannelTask), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unansweredQuestionsSendNothingAndALowPriceIsNotOrdered() throws Exception {
		// The model picked by brand: the brand under its letter, then the model in its list.
		ActivityController<AssessmentSearchActivity> search = openSearch();
		tap(findText(row((ListView) search.get().findViewById(R.id.result_list), 2 + 'X' - 'A'), "Xenon"));
		ActivityController<ModelNumberActivity> models = start(ModelNumberActivity.class);
		tap(findText(models.get(), "Xe 6"));
		ActivityController<AssessmentActivity> assess = start(AssessmentActivity.class);
		await("faults", () -> findText(assess.get(), "Screen cracked") != null);
		assess.get().findViewById(R.id.a_button).performClick();
		assess.get().findViewById(R.id.next_button).performClick();
		await("questions", () -> assess.get().findViewById(R.id.item_contianer) != null);
		ViewGroup rows = (ViewGroup) assess.get().findViewById(R.id.item_contianer);
		rows.getChildAt(0).findViewById(R.id.option_first).performClick();
		assess.get().findViewById(R.id.a_submit_btn).performClick();
		assertEquals(assess.get().getString(R.string.toast_step_two_not_complete), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, sent("pingguResult"));

		// "Does not start" on a cheap model leaves 45: the screen says so and opens no order.
		ActivityController<AssessmentActivity> cheap = searchAndPick("mo 3 note");
		cheap.get().findViewById(R.id.b_button).performClick();
		cheap.get().findViewById(R.id.next_button).performClick();
		await("price", () -> sent("pingguResult") != null && ShadowDialog.getLatestDialog() instanceof LoadingDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("2000", sent("pingguResult").getString("sub_options"));
		assertEquals(cheap.get().getString(R.string.dialog_no_model_message),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView)).getText().toString());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void orderFormRefusesABadPhoneAndBadAccounts() throws Exception {
		ActivityController<AssessmentOrderActivity> order = Robolectric.buildActivity(AssessmentOrderActivity.class).setup();
		AssessmentOrderActivity form = order.get();
		AppLaunch.draw(form, "valuation-order");
		((EditText) form.findViewById(R.id.tel_input)).setText("1380013");
		form.findViewById(R.id.assessment_btn).performClick();
		assertEquals(form.getString(R.string.invalid_tel), ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.tel_input)).setText("13800138000");
		((EditText) form.findViewById(R.id.name_input)).setText("Li Lei");
		ListView channels = (ListView) form.findViewById(R.id.item_list_1);
		channels.performItemClick(channels.getAdapter().getView(2, null, channels), 2, 2);
		assertEquals("Cash on pickup", text(form, R.id.address_text));
		pickRegion(order, 'Z', "Zhejiang", "Hangzhou");
		((EditText) form.findViewById(R.id.holder_input)).setText("Li Lei");
		((EditText) form.findViewById(R.id.account_edittext)).setText("62220212345");
		form.findViewById(R.id.assessment_btn).performClick();
		assertEquals(form.getString(R.string.invalid_account_number), ShadowToast.getTextOfLatestToast());

		// The channel that the form names itself: its row hides the region, and its account must be
		// a phone number or an email.
		form.findViewById(R.id.address_area).performClick();
		channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
		assertEquals("\u652f\u4ed8\u5b9d", text(form, R.id.address_text));
		assertEquals(View.GONE, form.findViewById(R.id.holder_input_layout).getVisibility());
		((EditText) form.findViewById(R.id.account_edittext)).setText("li.lei@");
		form.findViewById(R.id.assessment_btn).performClick();
		assertEquals(form.getString(R.string.invalid_alipay_account), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, sent("submitOrder"));
	}

	/** The search screen as step 1's search row opens it; the model picked by typing its name. */
	private ActivityController<AssessmentActivity> searchAndPick(String name) throws Exception {
		ActivityController<AssessmentSearchActivity> search = openSearch();
		((EditText) search.get().findViewById(R.id.search_input)).setText(name);
		row((ListView) search.get().findViewById(R.id.result_list_search), 0).performClick();
		ActivityController<AssessmentActivity> assess = start(AssessmentActivity.class);
		await("faults", () -> findText(assess.get(), "Screen cracked") != null);
		return assess;
	}

	/** The search screen as step 1's search row opens it, once it lists the brands. */
	private static ActivityController<AssessmentSearchActivity> openSearch() throws Exception {
		ActivityController<AssessmentSearchActivity> search = Robolectric.buildActivity(AssessmentSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AssessmentSearchActivity.class)).setup().visible();
		await("brand list", () -> search.get().findViewById(R.id.layoutHint).getVisibility() == View.GONE);
		return search;
	}

	/** The app from its launcher entry, the main screen's valuation tab, its button, and the
	 * assessment screen it opens. */
	private static ActivityController<AssessmentActivity> openValuation() throws Exception {
		Intent tab = AppLaunch.tab(AppLaunch.startToMainTab(), "valuation");
		Activity valuation = Robolectric.buildActivity(TransferPhoneValuationActivity.class, tab).setup().get();
		valuation.findViewById(R.id.btn_phone_valuation).performClick();
		return start(AssessmentActivity.class);
	}

	/** The decoded body of the last request of this action that the server got, or null. */
	private JSONObject sent(String action) {
		JSONObject body = null;
		for (StandInServer.Request r : server.received()) {
			if (r.query != null && r.query.contains("action=" + action + "&")) {
				try {
					body = new JSONObject(ValuationHandler.decode(r.body));
				} catch (org.json.JSONException e) {
					throw new AssertionError(e);
				}
			}
		}
		return body;
	}

	/** The region row of the order form: the province under its letter, then the city. */
	private static void pickRegion(ActivityController<AssessmentOrderActivity> order, char letter, String province,
			String city) throws Exception {
		order.get().findViewById(R.id.address_input).performClick();
		order.pause();
		ActivityController<ProvinceSelector> provinces = start(ProvinceSelector.class);
		tap(findText(row((ListView) provinces.get().findViewById(R.id.lv), letter - 'A'), province));
		ActivityController<CityActivity> cities = start(CityActivity.class);
		tap(findText(cities.get(), city));
		assertTrue(cities.get().isFinishing());
		order.resume();
		assertEquals(province + "," + city, text(order.get(), R.id.address_input));
	}

	/** The activity that the last screen started, started as Android would. */
	private static <T extends Activity> ActivityController<T> start(Class<T> type) throws Exception {
		Intent[] next = new Intent[1];
		await(type.getSimpleName() + " started", () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(type.getName())) {
				next[0] = i;
			}
			return next[0] != null;
		});
		ActivityController<T> c = Robolectric.buildActivity(type, next[0]).setup().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position, row);
		return row;
	}

	/** A touch on the view: the first clickable view from it up takes the click. */
	private static void tap(View view) {
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View findText(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text);
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out: " + what);
	}
}
