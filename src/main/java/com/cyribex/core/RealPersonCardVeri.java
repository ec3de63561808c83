/*
 * Runs a three-step identity check in one activity: an ID-card step, a live photo step and a
 * result step. Each step is a fragment that is added once and then switched by hide and show. Card
 * data arrives through the VerifyResultHolder setters, and the next button checks it against the
 * OCR values before moving on. On the photo step the button starts VerifyTask, which encrypts and
 * posts a request and hands the parsed reply to the result fragment together with the caller's
 * Handler. launch must run first, because it fills the static context and handler that onClick and
 * the result step read.
 */
package com.cyribex.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyribex.R;
import com.cyribex.base.PermissionActivity;
import com.cyribex.util.BitmapRotator;
import com.cyribex.util.BitmapUtils;
import com.cyribex.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 身份证双面照采集及结果界面
 * 
 *
 */
public final class RealPersonCardVeri extends PermissionActivity implements
		VerifyResultHolder, View.OnClickListener {

	/**
	 * Static and set only by launch; onClick uses it for the unauthorized toast, so it must be set
	 * before any click.
	 */
	private static Context appContext;
	/**
	 * Only this request code is forwarded to the photo step in onActivityResult; other codes are
	 * dropped while that step is active.
	 */
	private final static int realReqCode = 90;
	/**
	 * Caller's Handler, set by launch and passed to VerifyResultFragment.showResult so the outcome
	 * can reach the code that started the activity.
	 */
	private static Handler resultHandler;

	/**
	 * Starts true, and the shown code only ever sets it to true.
	 */
	private boolean permissionGranted = true;

	/**
	 * Expected card info, read for "imgPath", "headPath", "num" and "name"; getExpectedIdInfo and
	 * setExpectedIdInfo map to this field.
	 */
	private JSONObject frontInfo;
	/**
	 * Result info, read for "imgPath"; getResultInfo and setResultInfo map to this field, and both
	 * fields are saved as JSON text across recreation.
	 */
	private JSONObject backInfo;

	/**
	 * Step currently shown; onClick and onActivityResult branch on its type, and it is saved so
	 * the same step reappears after recreation.
	 */
	private Fragment activeFragment;
	/**
	 * Index order 0 card, 1 photo, 2 result is assumed by every fragments.get call and by
	 * setupSteps(indexOf(activeFragment)).
	 */
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	/**
	 * Assigned when next is pressed on the card step or on restore; VerifyTask reads every text
	 * field of the request from it.
	 */
	private IdCardSelectFragment cardFragment;

	/**
	 * infoBundle is not used; the call goes straight to launch.
	 */
	protected static void start(Context context, Bundle infoBundle,
			Handler handler) {
		launch(context, handler);
	}

	protected static void launch(Context context, Handler handler) {
		appContext = context;
		resultHandler = handler;
		Intent intent = new Intent(appContext, RealPersonCardVeri.class);
		// NEW_TASK lets a non-Activity context start this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private LinearLayout titleBackLayout;
	private TextView titleView;
	private StepView stepView;
	private Button nextButton;

	private LoadingDialog loadingDialog;

	/**
	 * The three labels line up with the fragment indexes, so position is also the index of the
	 * visible fragment. The loading dialog is created here, which both onCreate paths reach before
	 * any click can show it.
	 */
	private void setupSteps(int position) {
		List<String> stepDatas = new ArrayList<>();
		stepDatas.add(getResources().getString(R.string.scan_card_pic));
		stepDatas.add(getResources().getString(R.string.pp_toget));
		stepDatas.add(getResources().getString(R.string.veri_result));

		stepView.setDownDatas(stepDatas);
		stepView.setCurrentProgress(position);

		loadingDialog = new LoadingDialog(this, getResources()
				.getString(R.string.veri_load));
	}

	private void initFragments() {
		fragments = new ArrayList<>();
		fragments.add(new IdCardSelectFragment());
		fragments.add(new PhotoCaptureFragment());
		fragments.add(new VerifyResultFragment());

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// The tags given here are how the back button finds the fragments, and the same strings
		// serve as bundle keys in onSaveInstanceState.
		transaction.add(R.id.mainFragmentLayout, fragments.get(0),
				"csRegFragment");
		transaction.add(R.id.mainFragmentLayout, fragments.get(1),
				"ppGatherFragment");
		transaction.add(R.id.mainFragmentLayout, fragments.get(2),
				"scanPassFragment");

		// Leaves only the card step visible at first start.
		transaction.hide(fragments.get(1));
		transaction.hide(fragments.get(2));

		activeFragment = fragments.get(0);
		transaction.commit();
	}

	private void initViews() {
		titleBackLayout = (LinearLayout) findViewById(R.id.titleBack);
		titleView = (TextView) findViewById(R.id.titleName);
		stepView = (StepView) findViewById(R.id.cardStep);
		nextButton = (Button) findViewById(R.id.nextStepBtn);

		titleBackLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		titleView.setText(getResources().getString(R.string.pcardtitle));
	}

	/**
	 * Empty until VerifyTask runs; each run makes a new value, which is then passed to the result
	 * fragment.
	 */
	private String serialNo = ""; // 本次交易流水号

	@Override
	public JSONObject getResultInfo() {
		return backInfo;
	}

	@Override
	public void setExpectedIdInfo(JSONObject expectedIdInfo) {
		frontInfo = expectedIdInfo;
	}

	@Override
	public JSONObject getExpectedIdInfo() {
		return frontInfo;
	}

	@Override
	public void setResultInfo(JSONObject resultInfo) {
		backInfo = resultInfo;
	}

	public StepView getStepView() {
		return stepView;
	}

	/**
	 * doInBackground runs on a worker thread and builds and posts the request; onPostExecute runs
	 * on the main thread and switches to the result step.
	 */
	private class VerifyTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// If any step below throws, the stack trace is printed and this empty object is
			// returned.
			JSONObject response = new JSONObject();

			try {
				// A random UUID with its four hyphens removed, leaving 32 hex characters.
				serialNo = UUID.randomUUID().toString().replace("-", "");

				Map<String, String> postData = new HashMap<>();
				postData.put("appNo", AuthManager.appType);

				JSONObject realRequest = new JSONObject();
				realRequest.put("interfaceName",
						"business.verified.person.and.id");
				realRequest.put("token", AuthManager.token);
				realRequest.put("serialNo", serialNo);
				realRequest.put("idCardNo", cardFragment.getCardNo());
				realRequest.put("expirationDate", cardFragment.getValidDate());
				realRequest.put("issueAuthority", cardFragment.getIssueOrg());
				realRequest.put("xm", cardFragment.getName());
				realRequest.put("xb", cardFragment.getSex());
				realRequest.put("mz", cardFragment.getNation());
				// Date characters are stripped, so "1990年1月2日" becomes "199012".
				realRequest.put("csrq", cardFragment.getBirth().replace("年", "")
						.replace("月", "").replace("日", ""));
				realRequest.put("zz", cardFragment.getAddress());

				// Each image is loaded with the pic_size limit, encoded to Base64 and recycled at
				// once, which frees its pixels before the next load. The image at frontInfo's
				// imgPath is sent as idCardBackImg.
				Bitmap cardBack = BitmapRotator.loadBitmap(
						frontInfo.getString("imgPath"), getResources()
								.getInteger(R.integer.pic_size));
				String strCardBack = BitmapUtils.bitmapToBase64(cardBack);
				cardBack.recycle();
				realRequest.put("idCardBackImg", strCardBack);

				// The image at backInfo's imgPath is sent as idCardFrontImg.
				Bitmap cardFront = BitmapRotator.loadBitmap(
						backInfo.getString("imgPath"), getResources()
								.getInteger(R.integer.pic_size));
				String strCardFront = BitmapUtils.bitmapToBase64(cardFront);
				cardFront.recycle();
				realRequest.put("idCardFrontImg", strCardFront);
				
				// The live photo already comes as Base64 from the photo fragment, so it is sent
				// without loading a bitmap.
				PhotoCaptureFragment fragment = (PhotoCaptureFragment) fragments
						.get(1);
				String photoBase64 = fragment.getPhotoBase64();
				realRequest.put("presentImg", photoBase64);
				
				Bitmap headImg = BitmapRotator.loadBitmap(
						frontInfo.getString("headPath"), getResources()
								.getInteger(R.integer.pic_size));
				String strPersonImg = BitmapUtils.bitmapToBase64(headImg);
				headImg.recycle();
				realRequest.put("personImg", strPersonImg);

				// From the config map, keyPrefix+"plain" gives the encryption key, "url" gives the
				// base address and "interf" gives a list of paths. The request JSON is turned into
				// bytes with the charset named by c_code, encrypted with 3DES, Base64-encoded and
				// sent as "content" next to the plain "appNo".
				Map configs = PublishKeyLoader.loadConfig(ITOCRInitSDK.getContext());
				postData.put(
						"content",
						TripleDesCrypto.encryptToBase64(
								(String) configs.get(AppMetaLoader.keyPrefix + "plain"),
								realRequest.toJSONString().getBytes(
										ITOCRInitSDK.getContext().getResources()
												.getString(R.string.c_code))));

				// The endpoint is the base url joined with the first entry of the interf list; the
				// token is passed separately to the poster.
				String strResponse = HttpPoster
						.getInstance()
						.postJson(
								configs.get(AppMetaLoader.keyPrefix + "url")
										+ (String) ((List) configs.get(
												AppMetaLoader.keyPrefix + "interf"))
												.get(0), AuthManager.token, postData);

				response = JSON.parseObject(strResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			super.onPostExecute(result);

			// Closes the dialog that onClick showed before the task started.
			if (loadingDialog != null) {
				loadingDialog.release();
			}

			// The result step is shown whether or not the post succeeded. commitAllowingStateLoss
			// is used because the task can finish after the state has been saved, where commit
			// would throw IllegalStateException.
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.hide(fragments.get(0));
			transaction.hide(fragments.get(1));
			transaction.show(fragments.get(2));
			activeFragment = fragments.get(2);

			((VerifyResultFragment) activeFragment).showResult(result,
					serialNo, resultHandler);
			// No step follows the result, so the next button is removed.
			nextButton.setVisibility(View.GONE);

			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode,
			@Nullable Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// The card step receives every result; the photo step receives only realReqCode; the
		// result step receives none.
		if (activeFragment instanceof IdCardSelectFragment
				|| (activeFragment instanceof PhotoCaptureFragment && reqCode == realReqCode)) {
			activeFragment.onActivityResult(reqCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (!permissionGranted) {
			Toast.makeText(
					appContext,
					appContext.getResources().getString(R.string.unauthorized),
					Toast.LENGTH_LONG).show();
		}

		// Back from the photo step returns to the card step and resets progress to 0; back from
		// the card or result step closes the activity.
		if (id == R.id.titleBack) {
			final IdCardSelectFragment selectFragment = (IdCardSelectFragment) fragmentManager
					.findFragmentByTag("csRegFragment");
			final PhotoCaptureFragment photoFragment = (PhotoCaptureFragment) fragmentManager
					.findFragmentByTag("ppGatherFragment");
			final VerifyResultFragment resultFragment = (VerifyResultFragment) fragmentManager
					.findFragmentByTag("scanPassFragment");
			// The fragments are looked up by tag here, while the other branches use the list.
			if (photoFragment.isVisible()) {
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.hide(photoFragment);
				transaction.hide(resultFragment);
				transaction.show(selectFragment);

				activeFragment = fragments.get(0);
				stepView.setCurrentProgress(0);
				transaction.commit();
			} else{
				finish();
			}
		} else if (id == R.id.nextStepBtn) {
			if (activeFragment instanceof IdCardSelectFragment) {

				cardFragment = (IdCardSelectFragment) fragments.get(0);

				// Null fields become empty strings, so the isEmpty checks below catch them and the
				// equals calls cannot throw.
				String cardNo = "";
				if (cardFragment.getCardNo() != null) {
					cardNo = cardFragment.getCardNo();
				}

				String cardName = "";
				if (cardFragment.getName() != null) {
					cardName = cardFragment.getName();
				}

				// Checks run in order (front scan, back scan, number, name), and only the first
				// failure is shown as a toast.
				if (frontInfo == null) {
					Toast.makeText(RealPersonCardVeri.this, getResources()
							.getString(R.string.please_scan_card_front),
							Toast.LENGTH_LONG).show();
				} else if (backInfo == null) {
					Toast.makeText(RealPersonCardVeri.this, getResources()
							.getString(R.string.please_scan_card_back),
							Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(cardNo)) {
					Toast.makeText(RealPersonCardVeri.this, getResources()
							.getString(R.string.require_card_no_tips),
							Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(cardName)) {
					Toast.makeText(RealPersonCardVeri.this, getResources()
							.getString(R.string.require_card_name_tips),
							Toast.LENGTH_LONG).show();
				}

				else {
					// The entered number and name must match the OCR "num" and "name" exactly; a
					// different case or an extra space counts as a mismatch.
					String ocrCardFrontNo = frontInfo.getString("num");
					String ocrCardFrontName = frontInfo.getString("name");

					if (!cardNo.equals(ocrCardFrontNo)) {
						Toast.makeText(
								RealPersonCardVeri.this,
								getResources().getString(
										R.string.card_no_dismatch),
								Toast.LENGTH_LONG).show();
					} else if (!cardName.equals(ocrCardFrontName)) {
						Toast.makeText(
								RealPersonCardVeri.this,
								getResources().getString(
										R.string.card_name_dismatch),
								Toast.LENGTH_LONG).show();
					} else {
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						transaction.hide(fragments.get(0));
						transaction.hide(fragments.get(2));
						transaction.show(fragments.get(1));
						activeFragment = fragments.get(1);

						stepView.setCurrentProgress(1);
						transaction.commit();
					}
				}
			} else if (activeFragment instanceof PhotoCaptureFragment) {
				// The dialog shown here is released in onPostExecute.
				loadingDialog.show();
				new VerifyTask().execute();
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStatusBarTransparent();
		setContentView(R.layout.real_front_back);

		// Permissions are requested, but setup goes on without waiting for the result.
		this.checkAndRequestPermissions(new String[] {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
				new PermissionCallback() {
					@Override
					public void onAllPermissionsGranted() {
						permissionGranted = true;
					}
				});

		initViews();
		if (savedInstanceState == null) {
			initFragments();
			setupSteps(0);
		} else {
			// Fragments are read back in the same key order that onSaveInstanceState used, which
			// keeps indexes 0 to 2 the same.
			fragments = new ArrayList<>();
			fragmentManager = getSupportFragmentManager();
			fragments.add(fragmentManager.getFragment(savedInstanceState,
					"csRegFragment"));
			fragments.add(fragmentManager.getFragment(savedInstanceState,
					"ppGatherFragment"));
			fragments.add(fragmentManager.getFragment(savedInstanceState,
					"scanPassFragment"));
			activeFragment = fragmentManager.getFragment(savedInstanceState,
					"activeFragment");
			frontInfo = JSON.parseObject(savedInstanceState.getString("frontInfo"));
			backInfo = JSON.parseObject(savedInstanceState.getString("backInfo"));
			cardFragment = (IdCardSelectFragment) fragments.get(0);

			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			// Both other steps are hidden, so only the saved active step is shown.
			if (activeFragment instanceof IdCardSelectFragment) {
				transaction.hide(fragments.get(1));
				transaction.hide(fragments.get(2));
			}

			if (activeFragment instanceof PhotoCaptureFragment) {
				transaction.hide(fragments.get(0));
				transaction.hide(fragments.get(2));
			}

			if (activeFragment instanceof VerifyResultFragment) {
				transaction.hide(fragments.get(0));
				transaction.hide(fragments.get(1));
			}

			transaction.show(activeFragment);
			transaction.commit();

			// Progress is the list index of the active fragment, so a saved photo step restores
			// progress 1.
			setupSteps(fragments.indexOf(activeFragment));
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		// Each fragment is saved only if the list holds it and it is not null.
		if (fragments.size() > 0 && fragments.get(0) != null) {
			getSupportFragmentManager().putFragment(outState, "csRegFragment",
					fragments.get(0));
		}

		if (fragments.size() > 1 && fragments.get(1) != null) {
			getSupportFragmentManager().putFragment(outState,
					"ppGatherFragment", fragments.get(1));
		}

		if (fragments.size() > 2 && fragments.get(2) != null) {
			getSupportFragmentManager().putFragment(outState,
					"scanPassFragment", fragments.get(2));
		}

		if (activeFragment != null) {
			getSupportFragmentManager().putFragment(outState,
					"activeFragment", activeFragment);
		}
		// The JSONObjects are stored as JSON text, and onCreate parses them back.
		outState.putString("frontInfo", JSON.toJSONString(frontInfo));
		outState.putString("backInfo", JSON.toJSONString(backInfo));

		super.onSaveInstanceState(outState);
	}
}
