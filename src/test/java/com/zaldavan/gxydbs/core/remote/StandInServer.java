package com.zaldavan.gxydbs.core.remote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.ExampleApplication;
import com.zaldavan.gxydbs.module.root.smbs.MPLiveSilentDetectActivity;
import com.zaldavan.gxydbs.utils.http.HttpClientUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import taxservice.TaxServiceStandIn;

/** Starts the tax service stand-in on a free port for a test and points the app's settings at it. */
public class StandInServer extends ExternalResource {

	public TaxServiceStandIn service;

	@Override
	protected void before() throws Throwable {
		// the start's own load may not have run yet; it would answer from this stand-in after a test has set its parameters
		cancelRunningRequests();
		service = new TaxServiceStandIn(0, new File("stubs/server/data")).start();
		AppSettings.setServicePort(service.port());
		// The application loaded the system parameters at its start, before the stand-in ran; what an
		// earlier test set in them (SFQYSM, XGMRMM…) stays until this load has answered.
		GlobalVar.getInstance().getXtcs().setAES_KEY(null);
		((ExampleApplication) RuntimeEnvironment.getApplication()).loadSystemParams();
		await(() -> GlobalVar.getInstance().getXtcs().getAES_KEY() != null);
		// Nothing of the start's failed load, or of an earlier test's dialog, is left to be seen.
		ShadowToast.reset();
		AnimDialogHelper.alertDialog = null;
	}

	@Override
	protected void after() {
		// an answer still on its way must not reach the next test
		cancelRunningRequests();
		RemoteServiceInvoker.BINARY.cancelAllRequests(true);
		service.stop();
	}

	private static void cancelRunningRequests() {
		try {
			java.lang.reflect.Field running = HttpClientUtils.class.getDeclaredField("RUNNING");
			running.setAccessible(true);
			synchronized (HttpClientUtils.class) {
				for (java.util.concurrent.Future<?> request : ((java.util.Map<java.util.concurrent.Future<?>, ?>) running.get(null)).keySet()) {
					request.cancel(true);
				}
				((java.util.Map<?, ?>) running.get(null)).clear();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What a login keeps for taxpayer 91330100MA00000001 / zhangsan (users.tsv, taxpayers.tsv). */
	public static void keepTaxpayerLogin() {
		User user = new User();
		user.setYhzcm("zhangsan");
		user.setYhxm("张三");
		user.setDjxh("10113300000000000001");
		Nsrdjxx nsrdjxx = new Nsrdjxx();
		nsrdjxx.setDjxh("10113300000000000001");
		nsrdjxx.setNsrsbh("91330100MA00000001");
		nsrdjxx.setNsrmc("示例商贸有限公司");
		nsrdjxx.setZgswskfjDm("13301000100");
		GlobalVar.getInstance().setUser(user);
		GlobalVar.getInstance().setNsrdjxx(nsrdjxx);
		GlobalVar.getInstance().setZrr(false);
		GlobalVar.getInstance().setLogin(true);
	}

	/**
	 * The intent that started screen, once some screen has started it (the started screens are one
	 * queue for the whole app: others started meanwhile are passed over).
	 */
	public static android.content.Intent awaitStarted(android.app.Activity from, Class<?> screen) throws Exception {
		android.content.Intent[] found = new android.content.Intent[1];
		await(() -> {
			for (android.content.Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Answers the liveness check that from starts next: first a check that failed though it saved a
	 * photo, after which from shows no dialog (it approves nothing), then one that passed.
	 */
	public static void failThenPassLiveness(android.app.Activity from) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		android.content.Intent liveness = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(MPLiveSilentDetectActivity.class.getName(), liveness.getComponent().getClassName());
		shadowOf(from).receiveResult(liveness, android.app.Activity.RESULT_OK, new android.content.Intent()
				.putExtra("result", "{\"result\":0,\"imagepath\":\"/tmp\",\"imagelive01\":\"live.jpg\"}"));
		org.junit.Assert.assertFalse(AnimDialogHelper.isShowing());
		shadowOf(from).receiveResult(liveness, android.app.Activity.RESULT_OK, new android.content.Intent()
				.putExtra("result", "{\"result\":1,\"imagepath\":\"/tmp\",\"imagelive01\":\"live.jpg\"}"));
	}

	/** Runs the main looper until done holds (answers arrive from the network thread), at most 30 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer from the stand-in");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
