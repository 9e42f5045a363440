/*
 * Collects identity-card and student-card photos plus the typed fields from UserRoleVerifyView and
 * submits them as part-timer verification. A photo is picked from the gallery or taken with the
 * camera. In onActivityResult it is compressed and then uploaded on a background task by uploadID
 * or uploadStu, which store the resulting URL in idUrl or stuUrl. Pressing verify runs checkInfo,
 * then starts a background submission chosen by status. Background steps report back through
 * UserRoleVerifyHandler, which starts the next step. A user who sends both cards goes through
 * verify, next, updateVerifyState and finally onCreateSuccess, which moves on to UserMainActivity.
 */
package com.raldalor.jianzhitong.activity.parttimer;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.raldalor.jianzhitong.BuildConfig;
import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.activity.common.BaseUserActivity;
import com.raldalor.jianzhitong.model.service.JanitorServices;
import com.raldalor.jianzhitong.util.ImageFileUtil;
import com.raldalor.jianzhitong.view.component.SelectPicPopupWindow;
import com.raldalor.jianzhitong.view.main.parttimer.UserRoleVerifyView;
import com.raldalor.service.user.AuthService;
import com.raldalor.service.user.dto.IDCardVerificationDto;
import com.raldalor.service.user.dto.StudentIDVerificationDto;
import com.raldalor.service.user.vo.ParttimerVo;
import com.raldalor.service.user.vo.UserVo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UserRoleVerifyActivity extends BaseUserActivity {

	private File file;
	/**
	 * Verification state code read from ApplicationContext in onCreate. It decides which photo
	 * buttons respond, what checkInfo requires and which submission verify runs;
	 * getParttimerStatus shows how the codes are derived.
	 */
	private int status;
	/**
	 * Form values are read from the view inside the background submission tasks, not when the
	 * button is clicked.
	 */
	private String name;
	/**
	 * URL of the uploaded student-card photo, set by uploadStu on success and sent in the
	 * StudentIDVerificationDto.
	 */
	private String stuUrl;
	/**
	 * URL of the uploaded identity-card photo, set by uploadID; checkInfo refuses to submit while
	 * it is still null.
	 */
	private String idUrl;
	private String idCode;
	private String grade;
	private String profess;
	private String number;

	/**
	 * Intent extra key; onCreate reads it with a default of false and passes it to
	 * UserRoleVerifyView.
	 */
	public static final String ISFROMROLECHANGE = "isFromRoleChange";
	
	private UserRoleVerifyView userRoleVerifyView;
	private UserRoleVerifyHandler handler;
	private Button btn_verify;
	private SelectPicPopupWindow menuWindow; // 自定义的照片选择弹出框

	// 上传文件结果返回状态值
	private static final int MSG_UPLOAD_ID_SUCCESS = 0;
	/**
	 * Message codes posted from background tasks to UserRoleVerifyHandler; MSG_INPUT_ERROR carries
	 * its text in msg.obj.
	 */
	private static final int MSG_UPLOAD_ID_FAILURE = 1;
	private static final int MSG_UPLOAD_STU_SUCCESS = 2;
	private static final int MSG_UPLOAD_STU_FAILURE = 3;
	private static final int MSG_CREATE_SUCCESS = 4;
	private static final int MSG_CREATE_FAILURE = 5;
	private static final int MSG_ID_SUCCESS = 6;
	private static final int MSG_ID_FAILURE = 7;
	private static final int MSG_FILE_NOT_FOUND = 8;
	private static final int MSG_UPDATE_VERIFY = 9;
	private static final int MSG_UPDATE_VERIFY_FAILURE = 10;
	private static final int MSG_INPUT_ERROR = 11;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. They live apart from
	 * the message codes, so overlapping values do not clash.
	 */
	private static final int SELECT_FROM_GALLERY = 3;
	private static final int TAKE_PHOTO = 4;
	private File identityPhotoFile = null;// 身份证文件指针
	private File studentPhotoFile = null;// 学生证文件指针

	// 拍摄或选择后的图片文件指针
	private File licensePhotoFile;
	/**
	 * Request code used by resizeImage for the crop activity.
	 */
	private static final int RESIZE_REQUEST_CODE = 2;
	/**
	 * 0 sends the next picked photo to the identity slot and 1 to the student slot; set before the
	 * popup opens and read in onActivityResult.
	 */
	private int index;// 标记用户选择的是上传身份证还是学生证

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.status = ApplicationContext.getParttimer_verify_state();
		// The flag comes from the launching intent's extras; if it is absent it defaults to false.
		Boolean isFromRoleChange = getIntent().getExtras().getBoolean(ISFROMROLECHANGE, false);
		this.userRoleVerifyView = new UserRoleVerifyView(this, status, isFromRoleChange);
		this.handler = new UserRoleVerifyHandler(this);
		setContentView(userRoleVerifyView.getView());
		initListener();
	}

	/**
	 * 初始化控件监听器
	 */
	private void initListener() {
		// Kept as a field so both the handler and the background tasks can toggle whether the
		// button is clickable.
		btn_verify = userRoleVerifyView.getBtn_verify();
		userRoleVerifyView.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userRoleVerifyView.setVerifyListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				verify();

			}
		});

		// 为弹出窗口实现监听类
		final OnClickListener itemsOnClick = new OnClickListener() {

			// Shared by both upload buttons. The popup is dismissed first, then the chosen source
			// starts an activity whose result lands in onActivityResult, where index decides the
			// slot.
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

		// The identity photo can be changed in every state except 2, which getParttimerStatus
		// gives when the ID is passed with no student record.
		userRoleVerifyView.setIdentityUploadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 根据认证状态决定是否允许选择照片
				if (status != 2 ) {
					index=0;	//标记用户选择的是身份证照片
					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(UserRoleVerifyActivity.this, itemsOnClick);
					// 显示窗口
					menuWindow.showAtLocation(userRoleVerifyView.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置
				}
			}
		});

		// The student photo is locked in states 4 and 5, where the student-card code is 1.
		userRoleVerifyView.setStudentyUploadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 根据认证状态决定是否允许选择照片
				if (status != 4 && status != 5) {
					index=1;	//标记用户选择的是学生证照片
					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(UserRoleVerifyActivity.this, itemsOnClick);
					// 显示窗口
					menuWindow.showAtLocation(userRoleVerifyView.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示的位置
				}
			}
		});

	}

	/**
	 * 上传学生证信息
	 */
	private void next() {
		// Second step of the combined submission. UserRoleVerifyHandler calls this after
		// MSG_ID_SUCCESS, and success here posts MSG_CREATE_SUCCESS, which triggers
		// updateVerifyState.
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				final StudentIDVerificationDto dto;
				try {
					grade = userRoleVerifyView.getGrade();
					profess = userRoleVerifyView.getProfess();
					number = userRoleVerifyView.getNumber();
					dto = new StudentIDVerificationDto();
					dto.setGrade(grade);
					dto.setProfession(profess);
					dto.setStudentId(number);
					dto.setStudentIdUrl(stuUrl);
					try {
						JanitorServices.getParttimerService().uploadStudentID(ApplicationContext.getCurrentUser().getId(), dto);
						handler.sendEmptyMessage(MSG_CREATE_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						btn_verify.setClickable(true);
						handler.sendEmptyMessage(MSG_CREATE_FAILURE);
					}
				} catch (Exception e) {
					// An exception while reading the form fields is reported through
					// MSG_INPUT_ERROR with its message text, and the upload is skipped.
					btn_verify.setClickable(true);
					handler.obtainMessage(MSG_INPUT_ERROR, e.getMessage()).sendToTarget();
					return;
				}

			}
		});
	}

	/**
	 * 上传认证信息
	 */
	private void verify() {
		// The button stays disabled during submission. Failed checks re-enable it here, and
		// UserRoleVerifyHandler re-enables it on any message.
		btn_verify.setClickable(false);
		Boolean b = checkInfo();
		if (!b) {// 数据验证失败
			btn_verify.setClickable(true);
		} else {
			// The handler closes this dialog on the final or failure messages; MSG_ID_SUCCESS and
			// MSG_CREATE_SUCCESS leave it open while the chain continues.
			showProgressDialog("正在上传认证信息");
			ApplicationContext.asyncWork(new Runnable() {
				@Override
				public void run() {
					// States 1, 6 and 7 (the default, or ID rejected per getParttimerStatus)
					// submit the ID card. When a student photo was also chosen, this step posts
					// MSG_ID_SUCCESS so the handler goes on with next for the student card.
					if (status == 1 || status == 6 || status == 7) {
						if (studentPhotoFile != null) { // 身份证，学生证都要上传
							try {
								name = userRoleVerifyView.getName();
								idCode = userRoleVerifyView.getIdCode();
								try {
									IDCardVerificationDto dto = new IDCardVerificationDto();
									dto.setName(name);
									dto.setIdCardSerial(idCode);
									dto.setIdCardUrl(idUrl);
									JanitorServices.getUserService().uploadIDCard(ApplicationContext.getCurrentUser().getId(), dto);
									handler.sendEmptyMessage(MSG_ID_SUCCESS);
								} catch (Exception e) {
									e.printStackTrace();
									btn_verify.setClickable(true);
									handler.sendEmptyMessage(MSG_ID_FAILURE);
								}

							} catch (Exception e) {
								btn_verify.setClickable(true);
								handler.obtainMessage(MSG_INPUT_ERROR, e.getMessage()).sendToTarget();
								return;
							}
						} else {// 只需要上传身份证
							try {
								name = userRoleVerifyView.getName();
								idCode = userRoleVerifyView.getIdCode();
								// With no student photo, any typed student details are refused
								// with a hint. Only a form without student details goes on to
								// submit the ID card alone, ending with MSG_CREATE_SUCCESS.
								Boolean b = userRoleVerifyView.hasStudentInfo();
								if (b) {// 填写了学生证信息,却没上传学生证
									handler.obtainMessage(MSG_INPUT_ERROR, "亲，填写学生信息的同时也要上传学生证哦~").sendToTarget();
								} else {	//	没有填写学生信息
									IDCardVerificationDto dto = new IDCardVerificationDto();
									dto.setName(name);
									dto.setIdCardSerial(idCode);
									dto.setIdCardUrl(idUrl);
									try {
										JanitorServices.getUserService().uploadIDCard(ApplicationContext.getCurrentUser().getId(), dto);
										handler.sendEmptyMessage(MSG_CREATE_SUCCESS);
									} catch (Exception e) {
										e.printStackTrace();
										btn_verify.setClickable(true);
										handler.sendEmptyMessage(MSG_CREATE_FAILURE);
									}
								}
							} catch (Exception e) {
								btn_verify.setClickable(true);
								handler.obtainMessage(MSG_INPUT_ERROR, e.getMessage()).sendToTarget();
								return;
							}
						}
					} else if (status == 2 || status == 3 || status == 8) {
						// States 2, 3 and 8 (ID passed or pending) send only the student card
						// details together with stuUrl.
						try {
							grade = userRoleVerifyView.getGrade();
							profess = userRoleVerifyView.getProfess();
							number = userRoleVerifyView.getNumber();
							try {
								StudentIDVerificationDto dto = new StudentIDVerificationDto();
								dto.setGrade(grade);
								dto.setProfession(profess);
								dto.setStudentId(number);
								dto.setStudentIdUrl(stuUrl);
								JanitorServices.getParttimerService().uploadStudentID(ApplicationContext.getCurrentUser().getId(), dto);
								handler.sendEmptyMessage(MSG_CREATE_SUCCESS);
							} catch (Exception e) {
								e.printStackTrace();
								btn_verify.setClickable(true);
								handler.sendEmptyMessage(MSG_CREATE_FAILURE);
							}
						} catch (Exception e) {
							btn_verify.setClickable(true);
							handler.obtainMessage(MSG_INPUT_ERROR, e.getMessage()).sendToTarget();
							return;
						}
					}
				}
			});
		}
	}

	/**
	 * Refreshes the user and part-timer records after a successful submission, recomputes the
	 * state code, and caches all three in ApplicationContext before posting MSG_UPDATE_VERIFY.
	 */
	private void updateVerifyState() {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					long userId = ApplicationContext.getCurrentUser().getId();
					final UserVo userVo = JanitorServices.getUserService().getById(userId);
					final ParttimerVo parttimer = JanitorServices.getParttimerService().getById(userId);
					ApplicationContext.setCurrentParttimer(parttimer);
					ApplicationContext.setCurrentUser(userVo);
					// This local status shadows the field, so the activity's own status is left as
					// it was; only ApplicationContext receives the new code.
					int status = getParttimerStatus(userVo, parttimer);
					ApplicationContext.setParttimer_verify_state(status);
					handler.sendEmptyMessage(MSG_UPDATE_VERIFY);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_UPDATE_VERIFY_FAILURE);
				}
			}
		});
	}
	
	/**
	 * Maps the ID-card code from UserVo and the student-card code from ParttimerVo to one screen
	 * state; the inline comments give 0 none, 1 passed, 2 pending, 3 rejected. Example: idVerified
	 * 1 with studentIdVerified 0 gives 2, and idVerified 2 with studentIdVerified 1 gives 5. Any
	 * pair not matched below, including every idVerified 0, keeps the default 1; for example
	 * idVerified 1 with studentIdVerified 2 returns 1.
	 */
	static int getParttimerStatus(UserVo userVo, ParttimerVo parttimer) {
		int status = 1;
		short statusofId = userVo.getIdVerified();// 1 通过 2 待审核 3驳回 0
													// 未填写验证资料
		short statusofStu = parttimer.getStudentIdVerified();// 1 通过 2 待审核
																// 3驳回 0 未填写验证资料

		if (statusofId != 0) {//认证信息
			if (statusofId == 1) {//身份已通过
				if (statusofStu == 0) {
					status = 2;
				} else if (statusofStu == 1) {
					status = 4;
				}
			} else if (statusofId == 3) {//身份驳回
				if (statusofStu == 0) {
					status = 6;
				} else if (statusofStu == 3) {
					status = 7;
				}
			} else if (statusofId == 2) {
				// ID pending maps each student code from 0 to 3 to its own state: 0 gives 3, 1
				// gives 5, 3 gives 8 and 2 gives 9.
				if (statusofStu == 0) {
					status = 3;
				} else if (statusofStu == 1) {
					status = 5;
				} else if (statusofStu == 3) {
					status = 8;
				} else if (statusofStu == 2) {
					status = 9;
				}
			}
		}
		return status;
	}

	/**
	 * 验证认证基本信息是否存在
	 * 
	 * @return
	 */
	private Boolean checkInfo() {
		// Returns false after showing a hint dialog for the first missing piece; states other than
		// 1, 6, 7, 2, 3 and 8 pass without checks.
		Boolean flag = true;
		if (status == 1 || status == 6 || status == 7) { // 当处于身份认证未通过或者未认证状态才要上传认证资料
			// The order matters: both photos missing, then the identity photo missing, then the
			// identity upload not finished, so only one hint is shown.
			if (identityPhotoFile == null && studentPhotoFile == null) { // 身份证，学生证都要上传
				String str = context.getString(R.string.user_role_dialog_text1);
				flag = false;
				this.showHintDialog(str);
			} else if (identityPhotoFile == null) { // 只需要上传身份证
				String str = context.getString(R.string.user_role_dialog_text2);
				flag = false;
				this.showHintDialog(str);
			} else if (idUrl == null) { // 身份证照片尚未上传成功
				flag = false;
				this.showHintDialog("身份证照片还未上传成功，请稍候或重新选择照片");
			}
		} else if ((status == 2 || status == 3 || status == 8)) {// 重新上传学生证
			if (studentPhotoFile == null) {
				String str = context.getString(R.string.user_role_dialog_text3);
				flag = false;
				this.showHintDialog(str);
			}
		} 
		return flag;
	}

	/**
	 * 显示提示信息-弹窗
	 * 
	 * @param str
	 */
	private void showHintDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Inflates the hint layout and puts the text into its R.id.text view; the dialog can be
		// dismissed with back.
		View layout = LayoutInflater.from(context).inflate(R.layout.user_hint_dialog, null);
		TextView tv = (TextView) layout.findViewById(R.id.text);
		tv.setText(str);
		builder.setView(layout);
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * 从图库选择照片
	 */
	private void selectFromGallery() {
		// The picked image's content URI comes back in onActivityResult under SELECT_FROM_GALLERY.
		Intent galleryIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryIntent, SELECT_FROM_GALLERY);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断sdcard是否可用
			// getSDFreeSize returns whole megabytes, so this needs at least 11 MB free.
			if (getSDFreeSize() > 10) { // 判断sd卡的存储空间大于10M
				String saveDir = Environment.getExternalStorageDirectory() + "/jianzhitong/photo"; // 保存到SDCard
				File dir = new File(saveDir);
				if (!dir.exists()) {
					dir.mkdirs(); // 创建目录
				}
				// Names the file from the current time in milliseconds, so successive captures
				// normally get distinct names.
				final String filename = String.valueOf(System.currentTimeMillis() + ".jpg");
				licensePhotoFile = new File(saveDir, filename);
				// Any file with that name is removed and an empty one is created, so the camera
				// writes into a fresh file whose existence onActivityResult later checks.
				licensePhotoFile.delete();
				if (!licensePhotoFile.exists()) {
					try {
						licensePhotoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera app is asked, through EXTRA_OUTPUT, to write the image to
				// licensePhotoFile, which onActivityResult then reads.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(licensePhotoFile));
				startActivityForResult(intent, TAKE_PHOTO); // 跳转到camera拍照
			} else {
				toast(R.string.sdcard_space_error);
			}
		} else {
			toast(R.string.sdcard_error);
		}
	}

	/**
	 * 获取SDCARD剩余存储空间
	 * 
	 * @return
	 */
	private long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// Free space is available blocks times block size, floored to megabytes: 5000 free blocks
		// of 4096 bytes give 20,480,000 bytes, /1024 = 20,000, /1024 = 19 after integer division.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * 接收照片结果 照片途径：1）拍照 2）从图库选择
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery result without data is ignored; resultCode is not checked in this branch.
		if (requestCode == SELECT_FROM_GALLERY && data != null) {// 从图库选择
			Uri selectedImage = data.getData();
			// The MediaStore DATA column holds the file path of the picked image, which is turned
			// into a File for compression.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,
					null);
			if (cursor != null) {
				// Only the first row of the cursor is read.
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				try {
					// The File returned by compressImage replaces licensePhotoFile and is what
					// gets shown and uploaded for the slot chosen by index.
					licensePhotoFile = ImageFileUtil.compressImage(new File(picturePath));
					if(index==0){	//身份证
						identityPhotoFile = licensePhotoFile;
						userRoleVerifyView.setIdentityPhoto(licensePhotoFile);
						uploadID(identityPhotoFile.getAbsolutePath());
					}else if(index==1){// 学生证
						studentPhotoFile = licensePhotoFile;
						userRoleVerifyView.setStudentPhoto(licensePhotoFile);
						uploadStu(studentPhotoFile.getAbsolutePath());
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast("图片读取失败");
				}
			}
		} else if (requestCode == TAKE_PHOTO) { // 拍照
			// -1 is Activity.RESULT_OK; any other result, such as a cancel, asks the user to shoot
			// again.
			if (resultCode == -1) {
				if (licensePhotoFile != null && licensePhotoFile.exists()) {
					try {
						// The path prepared in takePhoto is compressed, and the returned file
						// replaces licensePhotoFile before it is assigned to a slot.
						licensePhotoFile = ImageFileUtil.compressImage(licensePhotoFile);
						if(index==0){	//身份证
							identityPhotoFile = licensePhotoFile;
							userRoleVerifyView.setIdentityPhoto(licensePhotoFile);
							uploadID(identityPhotoFile.getAbsolutePath());
						}else if(index==1){// 学生证
							studentPhotoFile = licensePhotoFile;
							userRoleVerifyView.setStudentPhoto(licensePhotoFile);
							uploadStu(studentPhotoFile.getAbsolutePath());
						}
					} catch (Exception e) {
						e.printStackTrace();
						toast("压缩失败");
					}
				}
			} else {
				toast("请重新拍摄");
			}
		}
	}

	/**
	 * 剪裁图片
	 */
	public void resizeImage(Uri uri) {
		// 启动截图组件
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Requests a square crop scaled to 300 by 300 pixels. The output is JPEG written to
		// head.jpg at the external storage root, with the data also requested in the result, which
		// comes back under RESIZE_REQUEST_CODE.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		file = new File(Environment.getExternalStorageDirectory(), "head.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	/**
	 * 上传身份证
	 * 
	 * @param path
	 *            文件路径
	 */
	private void uploadID(final String path) {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				String objectkey;
				String accessString;
				try {
					// The object key is the user id plus a fixed card name, e.g. user 42 gives
					// 42/idcard, so there is one key per user per card type.
					objectkey = ApplicationContext.getCurrentUser().getId() + "/" + "idcard";
					// An upload credential is fetched for the current user before every upload.
					accessString = JanitorServices.getAuthService().getUploadCredential(AuthService.UploadType.id, ApplicationContext.getCurrentUser().getId());
					JanitorServices.upload(accessString, path, objectkey, true);
					// idUrl is assigned only after the upload returns without throwing, built from
					// the server address in BuildConfig and the object key.
					idUrl = "http://" + BuildConfig.SERVER + "/oss/raldalor-id/" + objectkey;
					handler.sendEmptyMessage(MSG_UPLOAD_ID_SUCCESS);
				} catch (FileNotFoundException e) {
					// A missing local file gets its own message, MSG_FILE_NOT_FOUND; any other
					// error posts MSG_UPLOAD_ID_FAILURE.
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FILE_NOT_FOUND);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_UPLOAD_ID_FAILURE);
				}
			}
		});
	}

	/**
	 * 上传学生证
	 * 
	 * @param path
	 *            文件路径
	 */
	private void uploadStu(final String path) {
		ApplicationContext.asyncWork(new Runnable() {
			@Override
			public void run() {
				String objectkey;
				String accessString;
				try {
					// Same key scheme as uploadID but with studentCard, and the same id upload
					// type for the credential. Here every failure, including a missing file, posts
					// MSG_UPLOAD_STU_FAILURE.
					objectkey = ApplicationContext.getCurrentUser().getId() + "/" + "studentCard";
					accessString = JanitorServices.getAuthService().getUploadCredential(AuthService.UploadType.id, ApplicationContext.getCurrentUser().getId());
					JanitorServices.upload(accessString, path, objectkey, true);
					stuUrl = "http://" + BuildConfig.SERVER + "/oss/raldalor-id/" + objectkey;
					handler.sendEmptyMessage(MSG_UPLOAD_STU_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_UPLOAD_STU_FAILURE);
				}
			}
		});
	}

	/**
	 * 跳转到用户首页
	 */
	private void onCreateSuccess() {
		// Last step of the chain, reached from MSG_UPDATE_VERIFY; UserMainActivity is handed to
		// forwardAndClose.
		toast(R.string.upload_success);
		forwardAndClose(UserMainActivity.class);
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
		// Pending messages are dropped first so that no queued result runs its step after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
			return true;
		}
		// Back just finishes; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Moves the submission chain forward: MSG_ID_SUCCESS calls next, MSG_CREATE_SUCCESS calls
	 * updateVerifyState, and MSG_UPDATE_VERIFY ends with onCreateSuccess. The remaining codes
	 * close the dialog and show a toast, or only show a toast.
	 */
	private class UserRoleVerifyHandler extends BaseHandler<UserRoleVerifyActivity> {

		protected UserRoleVerifyHandler(UserRoleVerifyActivity outerClass) {
			super(outerClass);
		}

		@Override
		public void handleMessage(Message msg) {
			UserRoleVerifyActivity activity = getActivity();
			// Messages are handled only while getActivity yields an activity.
			if (activity != null) {
				// Every handled message re-enables the verify button, including the intermediate
				// MSG_ID_SUCCESS and MSG_CREATE_SUCCESS.
				activity.btn_verify.setClickable(true);
				if (msg.what == MSG_UPLOAD_ID_SUCCESS) {
					activity.toast(R.string.upload_id_success);
				} else if (msg.what == MSG_UPLOAD_ID_FAILURE) {
					toast(R.string.upload_id_failure);
				} else if (msg.what == MSG_UPLOAD_STU_SUCCESS) {
					activity.toast(R.string.upload_stu_success);
				} else if (msg.what == MSG_UPLOAD_STU_FAILURE) {
					toast(R.string.upload_stu_failure);
				} else if (msg.what == MSG_ID_SUCCESS) {
					activity.next();
				} else if (msg.what == MSG_ID_FAILURE) {
					activity.dismissDialog();
					activity.toast("身份证信息提交失败");
				} else if (msg.what == MSG_CREATE_SUCCESS) {
					activity.updateVerifyState();
				} else if (msg.what == MSG_FILE_NOT_FOUND) {
					activity.toast("文件不存在");
				}else if (msg.what == MSG_UPDATE_VERIFY) {
					activity.dismissDialog();
					onCreateSuccess();
				} else if (msg.what == MSG_UPDATE_VERIFY_FAILURE) {
					activity.dismissDialog();
					activity.toast("更新认证状态失败");
				} else if (msg.what == MSG_CREATE_FAILURE) {
					activity.dismissDialog();
					activity.toast(R.string.upload_failure);
				} else if (msg.what == MSG_INPUT_ERROR) {
					activity.dismissDialog();
					// The text the sender put in msg.obj, either a fixed hint or an exception
					// message.
					activity.toast((String) msg.obj);
				}
			}
		}
	}

}
