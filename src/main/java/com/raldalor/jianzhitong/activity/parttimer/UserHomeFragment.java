/*
 * Home screen fragment whose layout and click targets depend on the stored role (0 tourist, 1
 * part-timer, 2 company). On every resume, a worker thread loads the part-timer or employer record
 * from the services and posts a message to the main-thread handler, which pushes the loaded fields
 * into UserHomeView. A location request from AMap stores the coordinates, matches the city against
 * the local city list, and then either sets the city, offers to switch to it, or keeps it.
 * Activity results for city selection and scanned check-in codes are handled here too. The results
 * fields are written on worker threads and read by the handler only after the matching message
 * arrives.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.PreferenceManage;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseUserFragment;
import com.raldalor.jianzhitong.activity.common.FeedBackActivity;
import com.raldalor.jianzhitong.activity.common.LoginActivity;
import com.raldalor.jianzhitong.activity.common.SelectCityActivity;
import com.raldalor.jianzhitong.activity.company.CompanyDiscoveryFragment;
import com.raldalor.jianzhitong.activity.company.SearchParttimerActivity;
import com.raldalor.jianzhitong.activity.company.SelectPublishActivity;
import com.raldalor.jianzhitong.model.dataobject.City;
import com.raldalor.jianzhitong.model.local.LocalServices;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.view.main.parttimer.UserHomeView;
import com.raldalor.service.exception.ForbiddenException;
import com.raldalor.service.user.dto.EmployerDto;
import com.raldalor.service.user.vo.CompanyVo;
import com.raldalor.service.user.vo.EmployerInfo;
import com.raldalor.service.user.vo.ParttimerVo;

import java.util.List;

public class UserHomeFragment extends BaseUserFragment implements AMapLocationListener {

	/**
	 * Message codes handled by the handler below; each worker task ends by sending one of them.
	 */
	private static final int MSG_NETWORK_ERROR = 1;
	private static final int MSG_SCAN_SUCCESS = 2;
	private static final int MSG_SCAN_FAILURE = 4;
	private static final int MSG_FORBIDDEN = 6;
	private static final int MSG_GET_USER = 7;
	private static final int MSG_CREATE_GEREN = 8;
	private static final int MSG_GET_COMPANY = 9;
	private static final int MSG_SET_COMPANY = 10;
	private static final int MSG_CHANGE_CITY = 0;

	/**
	 * Request codes for startActivityForResult. onActivityResult treats ER_WEI_CODE results as a
	 * scanned check-in string.
	 */
	public static final int SELECT_CITY = 0;
	public static final int ER_WEI_CODE = 1;

	private UserHomeView homeView;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * City name from the latest successful location result.
	 */
	private String selectCity;
	/**
	 * Read from preferences in onCreateView; loadData, the click listeners and onLocationChanged
	 * all branch on it.
	 */
	private int role;
	/**
	 * These three are assigned on worker threads before the matching message is sent, so the
	 * handler reads them after they are set.
	 */
	private ParttimerVo parttimerVo;
	private EmployerInfo employerInfo;
	private CompanyVo companyVo;
	/**
	 * Kept as a field because the button listeners built in initDialog dismiss it; it is assigned
	 * before show().
	 */
	private AlertDialog dialog;

	/**
	 * Created with the no-argument constructor on the thread that builds the fragment, so every
	 * branch runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCAN_SUCCESS) {
				toast(R.string.scan_success);
			} else if (msg.what == MSG_SCAN_FAILURE) {
				toast(R.string.scan_failure);
			} else if (msg.what == MSG_FORBIDDEN) {
				toast("您还不能签到哦~");
			} else if (msg.what == MSG_GET_USER) {
				homeView.loadUser(parttimerVo);
				// Skips the activity update when the fragment is no longer attached by the time
				// the message arrives.
				if (getActivity() != null) {
					((UserMainActivity) getActivity()).setUser();
				}
			} else if (msg.what == MSG_GET_COMPANY) {
				// Second step of the company load: the employer record is in, and getCompany now
				// fetches the company details.
				getCompany();
			} else if (msg.what == MSG_SET_COMPANY) {
				homeView.loadCompany(employerInfo, companyVo);
				((UserMainActivity) getActivity()).setUser();
			} else if (msg.what == MSG_CREATE_GEREN) {
				// Sent after the fallback that creates an employer record; getCompany is not run
				// on this path, so companyVo keeps whatever it held before.
				homeView.loadCompany(employerInfo, companyVo);
				((UserMainActivity) getActivity()).setUser();
			} else if (msg.what == MSG_CHANGE_CITY) {
				// obj is the city name sent by saveDefaultRegion.
				homeView.setCityName((String) msg.obj);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Role must be read before the view is built, because UserHomeView takes it in its
		// constructor.
		role = PreferenceManage.getRole();
		homeView = new UserHomeView(getActivity(), role);
		initListener();
		return homeView.getView();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the activity exists, since initLocationCity builds the proxy from context.
		initLocationCity();
	}

	@Override
	public void onResume() {
		// Reloading on each resume refreshes the profile after the user returns from other
		// screens.
		loadData();
		super.onResume();
	}

	private void loadData() {
		// role 0: tourist, 1: part-timer, 2: company
		if (role != 0) {
			ApplicationContext.asyncWork(new Runnable() {
				public void run() {
					// Roles 1 and 2 rely on a current user being set in ApplicationContext.
					Long id = ApplicationContext.getCurrentUser().getId();
					try {
						if (role == 1) {
							parttimerVo = JanitorServices.getParttimerService().getById(id);
							ApplicationContext.setCurrentParttimer(parttimerVo);
							ApplicationContext.setParttimer_verify_state(UserRoleVerifyActivity.getParttimerStatus(ApplicationContext.getCurrentUser(), parttimerVo));
							handler.sendEmptyMessage(MSG_GET_USER);
						} else if (role == 2) {
							// Any failure loading the employer is treated as having no employer
							// record. One is created with contact "nickname:storedUser" and then
							// read back. If that create or read also throws, the outer catch sends
							// MSG_NETWORK_ERROR.
							try {
								employerInfo = JanitorServices.getEmployerService().getById(id);
								ApplicationContext.setCurrentCompany(employerInfo);
								handler.sendEmptyMessage(MSG_GET_COMPANY);
							} catch (Exception e) {
								e.printStackTrace();
								EmployerDto employerDto = new EmployerDto();
								employerDto.setContact(ApplicationContext.getCurrentUser().getNickName() + ":" + PreferenceManage.getUser());
								JanitorServices.getEmployerService().create(id, employerDto);
								employerInfo = JanitorServices.getEmployerService().getById(id);
								handler.sendEmptyMessage(MSG_CREATE_GEREN);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MSG_NETWORK_ERROR);
					}
				}
			});
		}
	}

	@Override
	public void onStart() {
		// Closes a menu left open, so returning to this fragment shows it closed.
		if (homeView.isMenuOpen()) {
			homeView.dismissMenu();
		}
		super.onStart();
	}

	private void initLocationCity() {
		// The null guard keeps a single proxy. onDestroy sets it back to null, so a later call
		// would make a new one.
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(context);
			// Arguments as passed: provider "lbs", time -1, distance 100, with this fragment as
			// the listener.
			mLocationManagerProxy.requestLocationData("lbs", -1, 100, this);
		}

	}

	@Override
	public void onDestroy() {
		// Unregisters this listener before destroying the proxy, so no callback reaches a
		// destroyed fragment.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
		super.onDestroy();
	}

	/**
	 * The plain Location callbacks are required by the interface and do nothing; only the
	 * AMapLocation overload below acts.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	private void initListener() {
		homeView.setContentClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_search:
					// The same search bar leads to part-timer search for companies and to job
					// filtering for every other role.
					if (role == 2) {
						forward(SearchParttimerActivity.class);
					} else {
						forward(UserFilterJobActivity.class);
					}
					break;

				case R.id.click_search:
					forward(UserJobSearchActivity.class);
					break;

				case R.id.select_city:
					Intent intent = new Intent(getActivity(), SelectCityActivity.class);
					startActivityForResult(intent, SELECT_CITY);
					break;
				// Discovery tab indices. Index 0, 1 and 2 are each sent by two different items.
				case R.id.rl_new_jz:
					((UserMainActivity) getActivity()).forwardDiscoverFragment(0);
					break;

				case R.id.rl_hot_jz:
					((UserMainActivity) getActivity()).forwardDiscoverFragment(1);
					break;

				case R.id.rl_near_jz:
					((UserMainActivity) getActivity()).forwardDiscoverFragment(2);
					break;

				case R.id.rl_recommend_jz:
					((UserMainActivity) getActivity()).forwardDiscoverFragment(3);
					break;

				case R.id.rl_recommend_user:
					((UserMainActivity) getActivity()).forwardDiscoverFragment(0);
					break;

				case R.id.rl_student:
					((UserMainActivity) getActivity()).forwardDiscoverFragment(1);
					break;

				case R.id.rl_skill:
					((UserMainActivity) getActivity()).forwardDiscoverFragment(2);
					break;

				default:
					break;
				}
			}
		});

		homeView.setOptionsClickListener(new UserHomeView.OptionsClickListener() {

			@Override
			public void OnOpotionItemClick(int position) {
				// Position 0 sends tourists to login and other roles to feedback; position 1 exits
				// the app.
				switch (position) {
				case 0:
					if (role == 0) {
						toast(R.string.you_has_not_login);
						forward(LoginActivity.class);
					} else {
						forward(FeedBackActivity.class);
					}
					break;
				case 1:
					exit();
					break;
				default:
					break;
				}
			}
		});

		homeView.setPublishedClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				forward(SelectPublishActivity.class);
			}
		});

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Error code 0 is the only case treated as a successful fix; anything else, or a null
		// result, shows the location failure toast.
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
			PreferenceManage.setLontitude(aMapLocation.getLongitude());
			PreferenceManage.setLatitude(aMapLocation.getLatitude());
			selectCity = aMapLocation.getCity();
			try {
				// Looks up cities by the first two characters of the located name, so "ABC"
				// queries "AB". Only exactly one match is used; zero or several matches leave the
				// city unchanged without a message. A name shorter than two characters throws and
				// ends in the unsupported-city toast.
				List<City> list = LocalServices.getCityService().getSelectCityNames(selectCity.substring(0, 2));
				if (list.size() == 1) {
					long selectCityId = list.get(0).getId();
					long selectLocation = ApplicationContext.getCityLoaction();
					// A stored location of 0 means no city has been chosen yet, so the located
					// city is adopted directly.
					if (selectLocation == 0) {
						homeView.setCityName(selectCity);
						City cm = new City();
						cm.setName(list.get(0).getName());
						cm.setId(selectCityId);
						// set here for every role: the discovery criteria below are rebuilt from it
						ApplicationContext.setCityLocation(selectCityId);
						// Tourists have no server account, so only logged-in roles save the region
						// remotely.
						if (role != 0) {
							saveDefaultRegion(cm);
						}
					} else if (selectCityId != selectLocation) {
						try {
							String cityName = LocalServices.getCityService().getCityName(selectLocation);
							homeView.setCityName(cityName);
						} catch (Exception e) {
							e.printStackTrace();
						}
						City cm = new City();
						cm.setName(list.get(0).getName());
						cm.setId(selectCityId);
						dialog = initDialog(cm);
						dialog.show();
					} else {
						// Located city equals the stored one, so only the label is refreshed.
						homeView.setCityName(selectCity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				toast("对不起，暂不支持该城市");
			}
			if (role == 2) {
				// a company's main screen holds the company discovery instead
				CompanyDiscoveryFragment.getInstance().initCriteria();
			} else {
				UserDiscoveryFragment.getInstance().initCriteria();
			}
		} else {
			toast(R.string.location_fail);
		}

	}

	/**
	 * Confirm saves the located city through saveDefaultRegion; cancel only dismisses the dialog.
	 */
	private AlertDialog initDialog(final City cm) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.custom_dialog_style, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);
		tv_content.setText("定位城市为：" + cm.getName() + ",是否切换？");
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveDefaultRegion(cm);

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		builder.setView(view);
		// Not cancelable, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		return builder.create();
	}

	public void setCityName(String cityName) {
		homeView.setCityName(cityName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as from a cancelled screen, is ignored for both request codes.
		if (data != null) {
			if (requestCode == SELECT_CITY) {
				City cm = (City) data.getExtras().getSerializable("cityModel");
				String name = cm.getName();
				// Drops the last character of the chosen name, so a three-character name shows its
				// first two.
				setCityName(name.substring(0, name.length() - 1));
				toast("切换城市成功");
			}
			if (requestCode == ER_WEI_CODE) {
				String result = data.getExtras().getString("result");
				if (!TextUtils.isEmpty(result)) {
					// Expects "jobId#token", e.g. "123#x" gives jobId 123 and token x; the server
					// checks the scanned token.
					String[] arr = result.split("#");
					// Strings without exactly one '#' are ignored without a message.
					if (arr.length == 2) {
						long jobId;
						try {
							jobId = Long.parseLong(arr[0]);
						} catch (NumberFormatException e) {
							toast(R.string.scan_failure);
							return;
						}
						final String token = arr[1];
						checkIn(jobId, token);
					}
				}
			}
		}
	}

	/**
	 * Check-in runs off the main thread. ForbiddenException maps to MSG_FORBIDDEN and any other
	 * failure maps to MSG_SCAN_FAILURE.
	 */
	private void checkIn(final long jobId, final String token) {
		ApplicationContext.asyncWork(new Runnable() {
			public void run() {
				try {
					Long id = ApplicationContext.getCurrentUser().getId();
					JanitorServices.getJobApplicationService().checkIn(id, jobId, token);
					handler.sendEmptyMessage(MSG_SCAN_SUCCESS);
				} catch (ForbiddenException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FORBIDDEN);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_SCAN_FAILURE);
				}
			}
		});
	}

	private void getCompany() {
		ApplicationContext.asyncWork(new Runnable() {

			@Override
			public void run() {
				// status is always 1; the handler does not read obj for MSG_SET_COMPANY.
				int status = 1;
				Long id = ApplicationContext.getCurrentUser().getId();
				try {
					companyVo = JanitorServices.getEmployerService().getCompany(id);
					ApplicationContext.setCurrentCompanyVo(companyVo);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
					Message msg = new Message();
					msg.what = MSG_SET_COMPANY;
					msg.obj = status;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The server call comes first. The local city id and label change only after it succeeds; on
	 * failure both stay as they were and MSG_NETWORK_ERROR is sent.
	 */
	public void saveDefaultRegion(final City cm) {
		final long cityId = cm.getId();
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					JanitorServices.getUserService().setCity(ApplicationContext.getCurrentUser().getId(), cityId);
					ApplicationContext.setCityLocation(cityId);
					Message msg = new Message();
					msg.what = MSG_CHANGE_CITY;
					msg.obj = cm.getName();
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(UserHomeFragment.MSG_NETWORK_ERROR);
				}
			}

		});
	}

	/**
	 * Finishes the host activity first, then disposes the shared application context.
	 */
	protected void exit() {
		getActivity().finish();
		ApplicationContext.dispose();
	}

}
