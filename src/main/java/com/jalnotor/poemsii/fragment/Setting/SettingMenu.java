/*
 * Builds the settings screen. It binds toggles and rows in the host activity's layout to values
 * kept through SpUtil, opens sub-setting fragments, and sends requests through callRequest whose
 * answers all arrive in onRequestCompleted. The symbol reload is a chain in which each response
 * triggers the next request: system info, then the equity instrument list, then the derivative
 * list, after which update times are saved and quotes are reloaded. Fingerprint registration
 * collects credentials in a dialog, sends them to the gateway, and on success stores the returned
 * key and checks the toggle. The fields userName, password and builder_fingerprint carry state
 * from the dialog to the response handler.
 */
package com.jalnotor.poemsii.fragment.Setting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.ContactUs.ContactSetting;
import com.jalnotor.poemsii.fragment.ContactUs.ContactSettingHeader;
import com.jalnotor.poemsii.fragment.Inbox.InboxSetting;
import com.jalnotor.poemsii.fragment.Inbox.InboxSettingHeader;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.DialogFingerPrintSetting;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMenu extends POEMSFragment {

	LinearLayout loDefault ;
	/**
	 * Credentials typed into the fingerprint dialog, kept here so the REGISTER_TOUCHID response
	 * handler can store the same values once the server accepts them.
	 */
	private String userName;
	private String password;
	private LinearLayout LinearLayout1;

	ToggleButton tgNvdr;
	ToggleButton tgSaveTradingPass;
	ToggleButton tgConfirmOrderSubmit;
    ToggleButton tgAlwaysOn;
	TextView tvDefaultPage;
	TextView tvSymbolReload;
	private LinearLayout loFingerPrint;
	/**
	 * Static so both the click handler and the response handler reach it as
	 * SettingMenu.tgFingerPrint; it is assigned only when the device passes the API level,
	 * permission and hardware checks.
	 */
	public static ToggleButton tgFingerPrint;
    private LinearLayout loSettingPushBtn;
    private LinearLayout loSettingContactUsBtn;
    /**
     * The open fingerprint registration dialog; both the Cancel button and a successful
     * registration dismiss it.
     */
    Dialog builder_fingerprint;
	/**
	 * Placeholder that is replaced by a user name in the fingerprint description and warning
	 * strings.
	 */
	final String USERNAME_WORD_REPLACE = "[Username]";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only inflates the layout; every view is looked up and wired in onActivityCreated through
		// the activity, after this layout is attached.
		View view = inflater.inflate(R.layout.setting_menu, container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Wraps the static viewSetUserFingerPrint in a focusable, full-width popup; onStop
		// dismisses it if it is showing.
		puSetUserFingerPrint = new PopupWindow(viewSetUserFingerPrint,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		LinearLayout1 = (LinearLayout) getActivity().findViewById(
				R.id.SettingMenuParent);
		tvDefaultPage = (TextView) getActivity().findViewById(
				R.id.tvDefaultPage);


		loDefault = (LinearLayout) getActivity().findViewById(
				R.id.loDefaultPage);
		// Swaps both the header and the content container to the default-page setting, and pushes
		// the pair under the back-stack name SettingMenu so Back restores this menu. Any exception
		// while building the transaction is swallowed.
		loDefault.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ftx;
				try {
					ftx = getActivity().getSupportFragmentManager()
							.beginTransaction();
					ftx.replace(R.id.head_content, new SettingDefaultPageHeader(), "setting_default_page_header");
					ftx.replace(R.id.loSettingContent, new SettingDefaultPage(), "setting_default_page");
					ftx.addToBackStack("SettingMenu");
					ftx.commit();

				} catch (Exception e) {
				}

			}

		});

		tgNvdr = (ToggleButton) getActivity().findViewById(R.id.tgNVDR);
		// The listener returns true for every event, so the toggle never flips itself; its state
		// is set only here or by the confirm dialog. Turning it off clears the stored value at
		// once, while turning it on must go through the disclaimer in showConfirmDialog.
		tgNvdr.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(tgNvdr.isChecked()) {
						tgNvdr.setChecked(false);
						SpUtil.setNVDR(getActivity(),  "");
					}else {
						showConfirmDialog();
					}
				}
				return true;
			}
		});

		tgSaveTradingPass = (ToggleButton) getActivity().findViewById(
				R.id.tgSaveTradingPass);
		// Saves the choice on every change. Switching it off also blanks the in-memory
		// Resource.TradePasssword, so no trading password stays cached.
		tgSaveTradingPass
		.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (tgSaveTradingPass.isChecked()) {
					SpUtil.setSaveTradingPass(getActivity(),
							true);
				} else {
					SpUtil.setSaveTradingPass(getActivity(),
							false);
					Resource.TradePasssword = "";
				}

			}
		});

		tgConfirmOrderSubmit = (ToggleButton) getActivity().findViewById(
				R.id.tgConfirmOrderSubmit);
		tgConfirmOrderSubmit
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
						 boolean isChecked) {
						if (tgConfirmOrderSubmit.isChecked()) {
							SpUtil.setConfirmOrder(getActivity(),
									true);
						} else {
							SpUtil.setConfirmOrder(getActivity(),
									false);
						}

					}
				});

        tgAlwaysOn = (ToggleButton) getActivity().findViewById(
                R.id.tgAlwaysOn);
        // Besides saving the flag, this adds or clears FLAG_KEEP_SCREEN_ON on the activity window,
        // so the change takes effect at once and not only on the next launch.
        tgAlwaysOn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
						 boolean isChecked) {
						if (tgAlwaysOn.isChecked()) {
							SpUtil.setAlwaysOn(getActivity(),  true);
							getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						} else {
							SpUtil.setAlwaysOn(getActivity(), false);
							getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}

					}
				});

		// FingerprintManager exists from API 23 (M), so on older devices the whole block is
		// skipped and the fingerprint row keeps the visibility set in its layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			loFingerPrint = (LinearLayout) getActivity().findViewById(
					R.id.loFingerPrint);
			if (Resource.fingerPrintWorking && Build.VERSION.SDK_INT >= Resource.ReqfingerPrintAPIVer){

				final FingerprintManager mFingerprintManager=(FingerprintManager) getActivity().getSystemService(getActivity().FINGERPRINT_SERVICE);

				// Without the USE_FINGERPRINT permission the method returns here, so none of the
				// steps after this block run.
				if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
                // The row is shown only when fingerprint hardware is detected; otherwise it is
                // hidden.
                if (mFingerprintManager!=null && mFingerprintManager.isHardwareDetected()) {

                    tgFingerPrint = (ToggleButton) getActivity().findViewById(
                            R.id.tgFingerPrint);
                    loFingerPrint.setVisibility(View.VISIBLE);
                    // The toggle is checked only when fingerprint login is on and was registered
                    // for the account now logged in, compared ignoring case. Any exception here,
                    // such as a missing current account, leaves it unchecked.
                    try {
                        if (SpUtil.getFingerPrint(getActivity())
                                && Resource.currentAccount.getLoginName().equalsIgnoreCase(SpUtil.getFingerPrintUsername(Resource.context))) {
                            tgFingerPrint.setChecked(true);
                        } else {
                            tgFingerPrint.setChecked(false);
                        }
                    } catch (Exception ex) {
                        tgFingerPrint.setChecked(false);
                        ex.printStackTrace();
                    }




                    // A click has already flipped the toggle, so each branch unchecks it first. If
                    // the current login name matches the registered one, the feature is turned
                    // off. Otherwise the toggle stays unchecked until a REGISTER_TOUCHID response
                    // succeeds, and with no enrolled fingerprints only a toast is shown.
                    tgFingerPrint.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (SpUtil.getFingerPrint(Resource.context) && Resource.currentAccount.getLoginName().equals(SpUtil.getFingerPrintUsername(Resource.context))) {
                                SettingMenu.tgFingerPrint.setChecked(false);
                                SpUtil.setFingerPrint(getActivity(), false);
                            } else {
                                SettingMenu.tgFingerPrint.setChecked(false);
                                if (!mFingerprintManager.hasEnrolledFingerprints()) {
                                    Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.msg_warning_register_fingerprint), Toast.LENGTH_LONG).show();
                                }else {


                                    displaySettingFingerPrint();
                                    // An empty stored name means no earlier registration, so no
                                    // warning is shown. If a different user registered before, a
                                    // warning naming that user opens after the registration
                                    // dialog.
                                    if (!SpUtil.getFingerPrintUsername(Resource.context).equals("") && !SpUtil.getFingerPrintUsername(Resource.context).equals(Resource.getUserId(Resource.context))) {
                                        displayWarningChangeUser();
                                    }
                                }
                            }
                        }
                    });
                }else{
                    loFingerPrint.setVisibility(View.GONE);
                }
            }else{
                loFingerPrint.setVisibility(View.GONE);
            }
		}


        loSettingPushBtn = (LinearLayout) getActivity().findViewById(R.id.loSettingPushBtn);
        // Uses the same header-plus-content swap as the default-page row, here for the inbox
        // settings, with the same back-stack name.
        loSettingPushBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction ftx;
                ftx = getActivity().getSupportFragmentManager()
                        .beginTransaction();

                ftx.replace(R.id.head_content, new InboxSettingHeader(), "Inbox_setting_header");
                ftx.replace(R.id.loSettingContent, new InboxSetting(), "Inbox_setting");
                ftx.addToBackStack("SettingMenu");
                ftx.commit();
            }
        });

        loSettingContactUsBtn = (LinearLayout) getActivity().findViewById(R.id.loSettingContactUsBtn);
        loSettingContactUsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction ftx;
                ftx = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                ftx.replace(R.id.head_content, new ContactSettingHeader(), "contact_us_setting_header");
                ftx.replace(R.id.loSettingContent, new ContactSetting(), "contact_us_setting");
                ftx.addToBackStack("SettingMenu");
                ftx.commit();
            }
        });


		try {
			// Shows the saved default page; on failure the text set in the layout stays.
			tvDefaultPage.setText(SpUtil.getDefaultPage(getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvDefaultPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});




		// Any non-empty stored value counts as enabled. If reading it fails, the toggle is cleared
		// and the stored value is reset to empty.
		try {
			if (!"".equals(SpUtil.getNVDR(getActivity()))) {
				tgNvdr.setChecked(true);
			} else {
				tgNvdr.setChecked(false);
			}
		} catch (Exception e) {
			tgNvdr.setChecked(false);
			SpUtil.setNVDR(getActivity(), "");
			e.printStackTrace();
		}

		tvSymbolReload = (TextView) getActivity().findViewById(
				R.id.tvSymbolReload);
		tvSymbolReload.setOnClickListener ( new OnClickListener(){
			@Override
			public void onClick(View v) {
				showReloadConfirmDialog();
			}
		});

		// These setChecked calls run after the listeners are attached. When a saved value differs
		// from the layout default, the listener fires, writes the same value back and, for
		// always-on, applies the keep-screen-on flag to the window.
		try {
			tgSaveTradingPass.setChecked(SpUtil
					.getSaveTradingPass(getActivity()));
			tgConfirmOrderSubmit.setChecked(SpUtil
					.getConfirmOrder(getActivity()));
            tgAlwaysOn.setChecked(SpUtil
                    .getAlwaysOn(getActivity()));
		} catch (Exception e) {

			e.printStackTrace();
		}

		super.onActivityCreated(savedInstanceState);
	}

    private void displaySettingFingerPrint(){

        // The dialog is not cancelable, so only Cancel or a successful registration closes it. The
        // user name field is prefilled from Resource.getUserId and focus goes to the password
        // field.
        builder_fingerprint = new Dialog(getActivity());
        builder_fingerprint.requestWindowFeature(Window.FEATURE_NO_TITLE);

        builder_fingerprint.setContentView(R.layout.fingerprint_setting);
        builder_fingerprint.setCancelable(false);
        final EditText etUsername=(EditText)builder_fingerprint.findViewById(R.id.etUsername);
        final EditText etPassword=(EditText)builder_fingerprint.findViewById(R.id.etPassword);

        Button btnReg = (Button)  builder_fingerprint.findViewById(R.id.btnAccept);
        Button btnCancel = (Button)  builder_fingerprint.findViewById(R.id.btnCancel);
        final TextView tvDescription  = (TextView)  builder_fingerprint.findViewById(R.id.tvDescription);
        tvDescription.setText(Resource.context.getResources().getString(R.string.msg_desc_finger_print).replace(USERNAME_WORD_REPLACE, Resource.getUserId(Resource.context)));
            etUsername.setText(Resource.getUserId(Resource.context));
            etPassword.requestFocus();

        // Copies both fields into the shared userName and password before the request, because the
        // response handler stores exactly these values.
        btnReg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                userName = etUsername.getText().toString();
                password = etPassword.getText().toString();

                getTokenID();
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tgFingerPrint.setChecked(false);
                builder_fingerprint.dismiss();
            }
        });
        builder_fingerprint.show();
        tvDescription.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    /**
     * Informational only: shows the previously registered user name in place of the placeholder
     * and closes on OK without changing any stored value.
     */
    public void displayWarningChangeUser(){

        final Dialog builder_warning_fingerprint = new Dialog(getActivity());
        builder_warning_fingerprint.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder_warning_fingerprint.setContentView(R.layout.fingerprint_warning_user);
        builder_warning_fingerprint.setCancelable(false);

        Button btnOK = (Button)  builder_warning_fingerprint.findViewById(R.id.btnOK);
        final TextView tvDescription  = (TextView)  builder_warning_fingerprint.findViewById(R.id.tvDescription);
        tvDescription.setText(Resource.context.getResources().getString(R.string.msg_warning_user_finger_print).replace(USERNAME_WORD_REPLACE, SpUtil.getFingerPrintUsername(Resource.context)));

        btnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder_warning_fingerprint.dismiss();
            }
        });
        builder_warning_fingerprint.show();
        tvDescription.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

	/**
	 * Accepting checks the toggle and stores "-R"; cancelling stores an empty string. Because
	 * settings loading treats any non-empty value as on, these two values are the on and off
	 * states.
	 */
	protected void showConfirmDialog() {
		new AlertDialog.Builder(getActivity())
		.setMessage("การลงทุนใน NVDR จะได้รับสิทธิประโยชน์ทางการเงินต่างๆ (Financial Benefits) เสมือนการลงทุนในหุ้น แต่จะไม่มีสิทธิในการออกเสียง ในที่ประชุมของบริษัท (Non-Voting Rights)\n\nInvestors will receive the same financial benefits as if they have invested in the listed securities except that they will have no voting rights.")
		.setPositiveButton("Accept",
				new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,
					int which) {
				tgNvdr.setChecked(true);
				SpUtil.setNVDR(getActivity(), "-R");
			}
		})
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,
					int which) {
				tgNvdr.setChecked(false);
				SpUtil.setNVDR(getActivity(), "");
			}
		}).show();
	}

	/**
	 * The negative button only closes the dialog; Reload starts the three-request chain through
	 * ReloadSymbol.
	 */
	protected void showReloadConfirmDialog() {

			new AlertDialog.Builder(getActivity())
					.setMessage("Do you want to reload list of symbols ? \n(This could take few seconds)")
					.setPositiveButton("Reload",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
										ReloadSymbol();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).show();
	}

	  	private void ReloadSymbol(){
			getSystemInfo();
		}


	/**
	 * Sends an empty parameter map. The result arrives as SYSTEM_INFO in onRequestCompleted, which
	 * starts the next step of the chain.
	 */
	public void getSystemInfo() {
		try {
			callRequest(new HashMap<String, String>(), RequestType.SYSTEM_INFO,
					Resource.poemsEnv.getZeusDerivatives_URL()+"/api/MarketDerivatives/GetSystemInfo");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
		
	/**
	 * Second step of the reload chain, sent only from the SYSTEM_INFO branch.
	 */
	private void getEquityQuote() {
		try {
			callRequest(new HashMap<String, String>(), RequestType.EQUITY_QUOTE,
						Resource.poemsEnv.getZeusEquity_URL() + "/api/MarketEquity/GetInstrumentList");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Third step of the reload chain, sent only after setEquityQuote completes without a
	 * JSONException.
	 */
	private void getDerivateQuote(){
		
		try {
			callRequest(new HashMap<String, String>(), RequestType.DERIVATIVE_QUOTE,
                        Resource.poemsEnv.getZeusDerivatives_URL() + "/api/MarketDerivatives/GetInstrumentList");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads userName and password, so it must run after the dialog's accept handler sets them. The
	 * map is completed by Resource.addBaseContentValueWithTicket and then posted to the gateway
	 * URL.
	 */
	protected void getTokenID() {
		try {

			/*
			 * Generate Request Parameter For Currently API
			 */
			HashMap<String, String> contentValues = new HashMap<String, String>();

			contentValues.put("fn", "REGISTER_TOUCHID");
			contentValues.put("userID", userName);
			contentValues.put("userPWD", password);
			Resource.addBaseContentValueWithTicket(contentValues);

			/*
			 * Call REST Provide Request Parameter And RequestType
			 */
			callRequest(contentValues, RequestType.REGISTER_TOUCHID,
					Resource.poemsEnv.getkGateWay_URL());

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	
	@Override
	public void onResume() {
		// Restart the app when the gateway URL or token is lost
		if (Resource.poemsEnv.getkGateWay_URL() == null || Resource.poemsEnv.getToken() == null) {
			Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
			getActivity().finish();
			// System.exit never returns, so super.onResume is reached only when both values are
			// present.
			System.exit(2);
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Closes the popup if it is still showing, so it does not remain after the fragment stops.
		if (puSetUserFingerPrint.isShowing()) {
			puSetUserFingerPrint.dismiss();
		}
		super.onStop();
	}

	/**
	 * Static, so it is shared by every instance; it is reassigned in each onActivityCreated.
	 */
	public static PopupWindow puSetUserFingerPrint;
	static DialogFingerPrintSetting viewSetUserFingerPrint;

	/**
	 * This call back Method Response From All URL Request In Current Fragment
	 * And Can Navigate Response By RequestType
	 * */
	@Override
	public void onRequestCompleted(final RequestType request, String result) {

		switch (request) {
			// A parse failure only logs, and the equity request is still sent, so the chain
			// continues either way.
			case SYSTEM_INFO:
				try {
					JSONObject Info = new JSONObject(result);
					Resource.jsObjSystemInfo = Info;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				getEquityQuote();
			break;

			// getDerivateQuote sits inside the try, so a JSONException from setEquityQuote stops
			// the chain here.
			case EQUITY_QUOTE:

				try {

					Resource.setEquityQuote(result);
					getDerivateQuote();

					
				} catch (JSONException e) {

					e.printStackTrace();

				}
				
				
				
				break;
			// Final step of the reload chain. After storing the derivatives, it copies
			// EquityUpdateTime and DerivativeUpdateTime from the saved system info into SpUtil,
			// then reloads the quote list from the database. A missing key throws JSONException
			// and skips the remaining lines.
			case DERIVATIVE_QUOTE:
				try {

					Resource.setDerivateQuote(result);
					SpUtil.setCoreDataUpdateTime("EquityUpdateTime", Resource.jsObjSystemInfo.getString("EquityUpdateTime"), Resource.context);
					SpUtil.setCoreDataUpdateTime("DerivativeUpdateTime", Resource.jsObjSystemInfo.getString("DerivativeUpdateTime"), Resource.context);
					Resource.loadQuoteListFromDb(Resource.context);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				} 
				break;

			// The response is a JSON array whose first object carries status and msg. Status 1
			// with a TouchKey in msg stores the enabled flag, user name, password and key, then
			// checks the toggle and closes the dialog. Status 1 without a TouchKey changes
			// nothing. Any other status toasts the server's msg string, and a parse error toasts a
			// fixed failure text.
			case REGISTER_TOUCHID:

				try {
					JSONArray array = new JSONArray(result);
					final JSONObject jsObj = array.getJSONObject(0);
					if (jsObj.getInt("status") == 1) {
						JSONObject jsonObject = jsObj.getJSONObject("msg");
						if (jsonObject.has("TouchKey")) {
							//Store Register detail in SharedPreferecen
							String token_id = jsonObject.getString("TouchKey");
							SpUtil.setFingerPrint(Resource.context, true);
							SpUtil.setFingerPrintUsername(Resource.context, userName);
							SpUtil.setFingerPrintPassword(Resource.context, password);
							SpUtil.setFingerPrintTokenID(Resource.context, token_id);

							// The widget and dialog updates go through runOnUiThread, so they
							// happen on the UI thread whichever thread delivers this callback.
							getActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {
									SettingMenu.tgFingerPrint.setChecked(true);
									builder_fingerprint.dismiss();
								}
							});

						}
					} else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									Toast.makeText(Resource.context, jsObj.getString("msg"), Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

					}
				} catch (JSONException ex) {
					ex.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Resource.context, "Fingerprint registration failed", Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;
			default:
				break;
			}
	}

}
