/*
 * Runs the company verification screen: the user picks or shoots a license photo, it is
 * compressed, previewed and uploaded, and a verify tap sends the company details to the employer
 * service. Work that touches the network runs through ApplicationContext.asyncWork, and each
 * result comes back as a message code to CompanyRoleVerifyHandler, which re-enables the verify
 * button and reacts on the UI thread. A successful create is followed by a fetch of the company
 * record, whose license flag is turned into the stored verify state before the screen closes and
 * forwards to UserMainActivity. The uploaded license address lives in licUrl and is read when the
 * verification request is built.
 */
package com.raldalor.jianzhitong.activity.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldalor.jianzhitong.BuildConfig;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.activity.parttimer.UserMainActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ImageFileUtil;
import com.raldalor.jianzhitong.view.component.SelectPicPopupWindow;
import com.raldalor.jianzhitong.view.main.company.CompanyRoleVerifyView;
import com.raldalor.service.user.AuthService;
import com.raldalor.service.user.dto.CompanyVerificationDto;
import com.raldalor.service.user.vo.CompanyVo;

import java.io.File;
import java.io.IOException;

public class CompanyRoleVerifyActivity extends BaseUserActivity {

	/**
	 * Request codes for started activities and message codes for the handler are separate spaces,
	 * so equal values such as 2 and 3 appearing in both do not collide.
	 */
	private static final int RESIZE_REQUEST_CODE = 2;
	private static final int MSG_UPLOAD_LIC_SUCCESS = 2;
	private static final int MSG_UPLOAD_LIC_FAILURE = 3;
	private static final int MSG_CREATE_SUCCESS = 6;
	private static final int MSG_CREATE_FAILURE = 7;
	private static final int MSG_UPDATE_VERIFY = 9;
	private static final int MSG_INVALID_INFO = 10;
	private static final int SELECT_FROM_GALLERY = 3;
	private static final int TAKE_PHOTO = 4;
	private CompanyRoleVerifyView companyRoleVerifyView;
	private CompanyRoleVerifyHandler handler;
	private SelectPicPopupWindow menuWindow;
	private File file;
	private Button btn_verify;
	private String fullname;
	private String easyname;
	private String licenseCode;
	private String contact;
	private String contact_tel;

	private int style;
	private File licensePhotoFile;
	private File companyPhotoFile = null;
	private String licUrl;
	private CompanyVo company;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored verify state decides how the view is drawn and, below, whether the photo
		// picker may be opened.
		style = ApplicationContext.getCompany_verify_state();
		companyRoleVerifyView = new CompanyRoleVerifyView(this, style);
		handler = new CompanyRoleVerifyHandler(this);
		
		setContentView(companyRoleVerifyView.getView());
		initListener();
	}

	private void initListener() {
		btn_verify = companyRoleVerifyView.getVerifyButton();

		companyRoleVerifyView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		companyRoleVerifyView.setVerifyListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				verify();
			}
		});
		// Shared by both buttons of the photo popup: the popup is dismissed first, then the chosen
		// source is launched.
		View.OnClickListener itemsOnClick = new View.OnClickListener() {

			public void onClick(View v) {
				menuWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_takephoto:
					takePhoto();
					break;

				case R.id.btn_pick_photo:
					selectFromGallery();
					break;
				default:
					break;
				}

			}

		};
		companyRoleVerifyView.setCompanyUploadListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The picker opens only when the stored verify state is not 2; in state 2 taps on
				// the photo area do nothing.
				if (style != 2) {
					menuWindow = new SelectPicPopupWindow(
							CompanyRoleVerifyActivity.this, itemsOnClick);
					menuWindow.showAtLocation(
							companyRoleVerifyView.getView(),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

	}

	/**
	 * The button is made unclickable before the check so repeated taps cannot start a second
	 * request; it becomes clickable again if the check fails, on a create failure, or when any
	 * message reaches the handler.
	 */
	private void verify() {
		btn_verify.setClickable(false);
		Boolean infoValid = checkInfo();
		if (!infoValid) {
			btn_verify.setClickable(true);
		} else {
			ApplicationContext.asyncWork(new Runnable() {
				public void run() {
					try {
						fullname = companyRoleVerifyView.getFullName();
						easyname = companyRoleVerifyView.getEasyName();
						licenseCode = companyRoleVerifyView.getLicenseCode();
						contact = companyRoleVerifyView.getContact();
						contact_tel = companyRoleVerifyView.getContactTel();
						CompanyVerificationDto dto = new CompanyVerificationDto();
						dto.setFullName(fullname);
						dto.setShortName(easyname);
						// Contact name and phone are sent as one string joined by a colon, e.g. a
						// name and phone become "name:phone".
						dto.setContact(contact + ":" + contact_tel);
						dto.setLicenseSerial(licenseCode);
						// licUrl is the address set by the last successful uploadLic call.
						dto.setLicenseUrl(licUrl);
						try {
							JanitorServices.getEmployerService().createCompany(
									ApplicationContext.getCurrentUser().getId(),
									dto);
							handler.sendEmptyMessage(MSG_CREATE_SUCCESS);
						} catch (Exception e) {
							e.printStackTrace();
							btn_verify.setClickable(true);
							handler.sendEmptyMessage(MSG_CREATE_FAILURE);
						}
					} catch (Exception e) {
						handler.obtainMessage(MSG_INVALID_INFO, e.getMessage()).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * Runs after a successful create to read back the company record; the finally block posts
	 * MSG_UPDATE_VERIFY even when the fetch throws, in which case company keeps its previous value
	 * and getCompanyStatus maps a null to 1.
	 */
	private void updateVerifyState() {
		ApplicationContext.asyncWork(new Runnable() {
			public void run() {
				try {
					company = JanitorServices.getEmployerService().getCompany(
							ApplicationContext.getCurrentUser().getId());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					handler.sendEmptyMessage(MSG_UPDATE_VERIFY);
				}
			}
		});
	}

	/**
	 * The only requirement checked is that a photo has been chosen; when it is missing a hint
	 * dialog explains why nothing was sent.
	 */
	private Boolean checkInfo() {
		String hint;
		Boolean flag = true;
		if (companyPhotoFile == null) {
			hint = context.getString(R.string.company_role_dialog_text_3);
			flag = false;
			showHintDialog(hint);
		}
		return flag;

	}

	private void showHintDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.user_hint_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(message);
		builder.setView(view);
		builder.setCancelable(true);
		builder.create().show();
	}

	private void selectFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_FROM_GALLERY);

	}

	/**
	 * 拍照获取图片
	 */
	private void takePhoto() {
		// 执行拍照前，应该先判断SD卡是否存在
		String SDState = Environment.getExternalStorageState();
		// A capture needs mounted external storage with more than 10 MB free; each failure shows
		// its own toast instead of starting the camera.
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			if (getSDFreeSize() > 10) {
				String saveDir = Environment.getExternalStorageDirectory()
						+ "/jianzhitong/photo";
				File dir = new File(saveDir);
				if (!dir.exists()) {
					dir.mkdirs(); // 创建照片的存储目录
				}
				// 为每张照片命名
				String filename = String
						.valueOf(System.currentTimeMillis() + ".jpg");

				// 保存的照片
				licensePhotoFile = new File(saveDir, filename);
				// Any file with the same timestamp name is removed and an empty one created, so
				// the camera writes into a fresh file passed through EXTRA_OUTPUT.
				licensePhotoFile.delete();
				if (!licensePhotoFile.exists()) {
					try {
						licensePhotoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(licensePhotoFile));
				startActivityForResult(intent, TAKE_PHOTO);
			} else {
				toast(R.string.sdcard_space_error);
			}
		} else {
			toast(R.string.sdcard_error);
		}
	}

	/**
	 * Free space in whole megabytes: with 4096-byte blocks and 5120 free blocks, 20971520 bytes
	 * divide down to 20, which passes the check in takePhoto.
	 */
	private long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * Both picture sources end the same way: compress the image, record it as companyPhotoFile so
	 * checkInfo passes, show it in the view and start the license upload.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_FROM_GALLERY:
			if (data != null) {
				Uri selectedImage = data.getData();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// The gallery returns a content URI, so its DATA column is queried to get a file
				// path that compressImage can read.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					try {
						licensePhotoFile = ImageFileUtil.compressImage(new File(picturePath));
						companyPhotoFile = licensePhotoFile;
						companyRoleVerifyView.setCompanyPhoto(licensePhotoFile);
						uploadLic(companyPhotoFile.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
						toast("压缩失败");
					}
				}
			}
			break;
		case TAKE_PHOTO:
			// For a capture the result intent is not used; the photo is read from
			// licensePhotoFile, which takePhoto pointed the camera at.
			if (resultCode == Activity.RESULT_OK ) {
                if(licensePhotoFile!=null&&licensePhotoFile.exists()){
                	try {
                		licensePhotoFile = ImageFileUtil.compressImage(licensePhotoFile);
    					companyPhotoFile = licensePhotoFile;
    					companyRoleVerifyView.setCompanyPhoto(companyPhotoFile);
    					uploadLic(companyPhotoFile.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
						toast("压缩失败");
					}
                }
            } else {
            	toast("请重新拍摄");
            }
            break;

		default:
			break;
		}
		
	}

	/**
	 * Starts a crop activity for the given image with a 1:1 aspect and a 300 by 300 output written
	 * to head.jpg on external storage, under RESIZE_REQUEST_CODE.
	 */
	public void resizeImage(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高

		intent.putExtra("outputX", 300);

		intent.putExtra("outputY", 300);

		intent.putExtra("scale", true);

		file = new File(Environment.getExternalStorageDirectory(), "head.jpg");

		intent.putExtra("output", Uri.fromFile(file));

		intent.putExtra("return-data", true);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	private void uploadLic(final String path) {
		ApplicationContext.asyncWork(new Runnable() {
			public void run() {
				try {
					// The object key is the user id followed by "/license", so each user has one
					// license object that a later upload replaces.
					String objectkey = ApplicationContext.getCurrentUser()
							.getId() + "/license";
					// An upload credential of type id is requested for the current user before the
					// file is sent.
					String accessString = JanitorServices.getAuthService()
							.getUploadCredential(AuthService.UploadType.id,
									ApplicationContext.getCurrentUser().getId());
					JanitorServices.upload(accessString, path, objectkey, true);
					// Built from the server host and the object key; verify sends it later as the
					// license URL.
					licUrl = "http://" + BuildConfig.SERVER + "/oss/raldalor-id/"
							+ objectkey;
					handler.sendEmptyMessage(MSG_UPLOAD_LIC_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_UPLOAD_LIC_FAILURE);
				}
			}
		});
	}

	private void onCreateSuccess() {
		int status = getCompanyStatus(company);
		ApplicationContext.setCompany_verify_state(status);
		toast(R.string.upload_success);
		forwardAndClose(UserMainActivity.class);
	}

	/**
	 * Maps the company's license flag to the stored verify state: no company or flag 0 gives 1,
	 * flag 1 gives 2, flag 3 gives 3 and flag 2 gives 4; any other flag also gives 1.
	 */
	static int getCompanyStatus(CompanyVo vo) {
		int result = 1;
		if (vo != null) {
			short statusofLicense = vo.getIsLicenseVerified();
			if (statusofLicense != 0) {

				if (statusofLicense == 1) {
					result = 2;
				} else if (statusofLicense == 3) {
					result = 3;
				} else if (statusofLicense == 2) {
					result = 4;
				}
			}
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so no worker result reaches the handler after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class CompanyRoleVerifyHandler extends
			BaseHandler<CompanyRoleVerifyActivity> {

		protected CompanyRoleVerifyHandler(CompanyRoleVerifyActivity activity) {
			super(activity);
		}

		/**
		 * Does nothing if getActivity returns null; otherwise every message first makes the verify
		 * button clickable again. MSG_CREATE_SUCCESS and MSG_UPDATE_VERIFY are two steps of one
		 * chain: the first starts updateVerifyState, whose reply triggers onCreateSuccess.
		 */
		public void handleMessage(Message msg) {
			CompanyRoleVerifyActivity activity = getActivity();
			if (activity != null) {
				activity.btn_verify.setClickable(true);
				if (msg.what == MSG_UPLOAD_LIC_SUCCESS) {
					activity.toast(R.string.upload_lic_success);
				} else if (msg.what == MSG_UPLOAD_LIC_FAILURE) {
					activity.toast(R.string.upload_lic_failure);
				} else if (msg.what == MSG_CREATE_SUCCESS) {
					activity.updateVerifyState();
				} else if (msg.what == MSG_UPDATE_VERIFY) {
					activity.onCreateSuccess();
				} else if (msg.what == MSG_CREATE_FAILURE) {
					activity.toast(R.string.upload_failure);
				} else if (msg.what == MSG_INVALID_INFO) {
					// For MSG_INVALID_INFO the message object carries the text of the exception
					// raised while building the request.
					activity.toast((String) msg.obj);
				}

			}
		}
	}

}
