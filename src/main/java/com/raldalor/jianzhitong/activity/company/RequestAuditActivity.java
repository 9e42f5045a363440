/*
 * Collects a company's audit details and a business-licence photo, then submits either a full
 * audit request or a reduced skip request. The licence image comes from the camera or the gallery.
 * onActivityResult compresses it and uploadLicense sends it on a worker thread, which must succeed
 * before doRequest will submit. Submission also runs on a worker, which refreshes the stored
 * Company and default locations. Every worker reports back through RequestAuditHandler, which
 * closes the progress dialog, re-enables the apply button and calls the matching on* method on the
 * UI thread.
 */
package com.raldalor.jianzhitong.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.raldalor.jianzhitong.ApplicationContext;
import com.raldalor.jianzhitong.R;
import com.raldalor.jianzhitong.activity.common.BaseActivity;
import com.raldalor.jianzhitong.activity.common.BaseHandler;
import com.raldalor.jianzhitong.model.dataobject.Company;
import com.raldalor.service.user.vo.UserVo;
import com.raldalor.jianzhitong.model.service.Services;
import com.raldalor.jianzhitong.util.ImageFileUtil;
import com.raldalor.jianzhitong.view.main.company.RequestAuditView;

import java.io.File;
import java.io.IOException;

public class RequestAuditActivity extends BaseActivity {
    
    /**
     * Message codes posted by the workers; RequestAuditHandler maps each to one callback, and
     * MSG_FAILURE covers both the full and the skip submission.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;
    private static final int MSG_LICENSE_UPLOAD_SUCCESS = 3;
    private static final int MSG_LICENSE_UPLOAD_FAILURE = 4;
    private static final int MSG_SKIP_SUCCESS = 5;
    
    private RequestAuditView requestAuditView;
    
    private RequestAuditHandler handler;
    /**
     * Set only by onUploadSuccess; while false, doRequest shows a toast instead of submitting.
     */
    private boolean licenseUploaded = false;
    /**
     * Absolute path of the camera target file, saved under "camera_picname" so onActivityResult
     * can rebuild the File when licensePhotoFile was reset by recreating the activity.
     */
    private String licenseFileName;        //执照文件名
    private File licensePhotoFile;    //执照文件

    /**
     * Chooses between doSkipRequest and doRequest on apply, and is passed to RequestAuditView so
     * the view can differ in skip mode.
     */
    private boolean isSkip; //是否跳过执照认证

    private Button btn_apply;
    
    private Bundle bundle; //intent传递过来的数据
    
    public static final String ARG_SKIP_BOOL = "skip";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path stored by onSaveInstanceState.
        if(savedInstanceState !=null){
        	licenseFileName = savedInstanceState.getString("camera_picname");
        }
        // The launching intent must carry extras; a missing ARG_SKIP_BOOL reads as false, meaning
        // full audit.
        bundle = getIntent().getExtras();
        isSkip = bundle.getBoolean(ARG_SKIP_BOOL);
        // Each instance owns its handler. Worker threads post to the instance that started them,
        // and messages are dropped when getActivity() returns null.
        handler = new RequestAuditHandler(this);
        
        requestAuditView = new RequestAuditView(this, isSkip);
        setContentView(requestAuditView.getView());
        
        init();
    }
    
    @Override
    protected void onDestroy() {
        // Drops queued worker messages so no callback touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	// Stores the camera path before the system may recreate this activity while the camera app
    	// is in front.
    	savedInstanceState.putString("camera_picname", licenseFileName);
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    private void init() {
        btn_apply = requestAuditView.getApplyButton();
        
        requestAuditView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestAuditView.setSelectFromGalleryListener(new RequestAuditView.OnSelectFromGalleryListener() {
            @Override
            public void onSelectFromGallery() {
                selectFromGallery();
            }
        });
        requestAuditView.setTakePhotoListener(new RequestAuditView.OnTakePhotoListener() {
            @Override
            public void onTakePhoto() {
                takePhoto();
            }
        });
        requestAuditView.setApplyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeated submissions; the handler re-enables it when any
                // worker message arrives, and the catch blocks re-enable it when reading a field
                // throws.
                btn_apply.setClickable(false);
                if(!isSkip){
                	 doRequest();
                }else{
                	doSkipRequest();
                }
            }
        });
    }
    
    /**
     * The progress dialog opened here is dismissed by the handler on either upload message;
     * licensePhotoFile must already hold the chosen image.
     */
    private void uploadLicense() {
        requestAuditView.setPictureTitle("上传中，请稍候");
        showProgressDialog("正在上传...");
        ApplicationContext.asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    Services.getCompanyService().uploadLicensePic(licensePhotoFile);
                    handler.sendEmptyMessage(MSG_LICENSE_UPLOAD_SUCCESS);
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_LICENSE_UPLOAD_FAILURE);
                }
            }
            
        });
    }
    
    /**
     * The company fields are read before the licence check. Any exception from the view getters is
     * caught below and its message shown as a toast. Contact and phone are read only once the
     * licence is uploaded.
     */
    private void doRequest() {
        try {
            final String name = requestAuditView.getName();
            final String address = requestAuditView.getAddress();
            final String email = requestAuditView.getEmail();
            final String size = requestAuditView.getSize();
            final String category = requestAuditView.getCategory();
            final int field = requestAuditView.getField();
            if(!licenseUploaded) {
            	toast(R.string.license_requested);
            } else {
            	final String contact = requestAuditView.getContact();
            	final String tel = requestAuditView.getTel();
            	showProgressDialog("正在认证...");
            	ApplicationContext.asyncWork(new Runnable() {
            		@Override
            		public void run() {
            			try {
            				// The final false marks a full audit rather than a skip. If getCompany
            				// fails after requestAudit succeeded, the same MSG_FAILURE is still
            				// posted.
            				Services.getCompanyService().requestAudit(name, category, 
                                size, field, address, contact, tel, email,false);
            				UserVo user = ApplicationContext.getCurrentUser();
            				Company company = Services.getCompanyService().getCompany(user.getId().intValue());
            				ApplicationContext.setCompany(company);
            				ApplicationContext.setSelectLocation(1600); //认证成功后的默认城市
            				ApplicationContext.setCityLocation(1600);
            				handler.sendEmptyMessage(MSG_SUCCESS);
            			} catch (Exception e) {
            				e.printStackTrace();
            				handler.sendEmptyMessage(MSG_FAILURE);
            			}
            		}
            	});
            }
        } catch (Exception e) {
            btn_apply.setClickable(true);
            toast(e.getMessage());
        }
    }
    
    /**
     * Sends only email, contact and phone, with empty strings and 0 for the company fields and
     * true as the skip flag. It then refreshes the Company as doRequest does, but posts
     * MSG_SKIP_SUCCESS.
     */
    private void doSkipRequest(){
    	try{
    		final String email = requestAuditView.getEmail();
    		final String contact = requestAuditView.getContact();
    		final String tel = requestAuditView.getTel();
    		showProgressDialog("正在保存信息...");
    		ApplicationContext.asyncWork(new Runnable() {
    			@Override
    			public void run() {
    				try {
    					Services.getCompanyService().requestAudit("", "", 
                            "", 0, "", contact, tel, email,true);
    					UserVo user = ApplicationContext.getCurrentUser();
    					Company company = Services.getCompanyService().getCompany(user.getId().intValue());
    					ApplicationContext.setCompany(company);
    					ApplicationContext.setSelectLocation(1600); //认证成功后的默认城市
            			ApplicationContext.setCityLocation(1600);
    					handler.sendEmptyMessage(MSG_SKIP_SUCCESS);
    				} catch (Exception e) {
    					e.printStackTrace();
    					handler.sendEmptyMessage(MSG_FAILURE);
    				}
    			}
    		});
    	}catch(Exception e){
    		 btn_apply.setClickable(true);
             toast(e.getMessage());
    	}
    }
    
    private void selectFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 marks a gallery pick in onActivityResult; the camera uses 0.
        startActivityForResult(intent, 1);
    }
    
    public void onSuccess() {
        forwardAndClose(RequestAuditCompleteActivity.class);
    }
    
    public void onSkipSuccess() {
    	Intent intent = new Intent(this, CompanyMainActivity.class);
    	// NEW_TASK together with CLEAR_TASK removes the existing back stack, so
    	// CompanyMainActivity becomes the only screen in its task.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	startActivity(intent);
    }
    
private void takePhoto(){
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			long size = getSDFreeSize();
			// getSDFreeSize returns whole megabytes, so capture needs at least 11 MB free.
			if(size>10){
				
				String path = Environment.getExternalStorageDirectory()+ "/jianzhitong/photo";
				File dir = new File(path);
				if (!dir.exists()){
					dir.mkdirs();
				}
				// A name from the current millisecond clock, so each capture writes a new file.
				String filename = System.currentTimeMillis()+".jpg";
				licensePhotoFile = new File(path, filename);
				// Clears any file with that name and creates an empty one for the camera; an
				// IOException from createNewFile is ignored.
				licensePhotoFile.delete();
				if(!licensePhotoFile.exists()){
					try {
						licensePhotoFile.createNewFile();
					} catch (IOException e) {
						
					}
				}
				licenseFileName = licensePhotoFile.getAbsolutePath();
				
				Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to licensePhotoFile instead
				// of returning it in the result intent.
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(licensePhotoFile));
				startActivityForResult(takePhotoIntent, 0);
			}else{
				toast(R.string.sdcard_space_error);
			}
			
		}else{
			toast(R.string.sdcard_error);
		}
	}
	
	/**
	 * StatFs reports int block counts; storing them in longs keeps the multiplication from
	 * overflowing. Example: 5000 free blocks of 4096 bytes gives 20,480,000 bytes, divided by 1024
	 * gives 20000, then 19 after the truncating second division.
	 */
	private long getSDFreeSize(){
		  //取得SD卡文件路径 
		  File path = Environment.getExternalStorageDirectory(); 
		  StatFs sf = new StatFs(path.getPath()); 
		  //获取单个数据块的大小(Byte) 
		  long blockSize = sf.getBlockSize(); 
		  //空闲的数据块的数量 
		  long freeBlocks = sf.getAvailableBlocks(); 
		  //返回SD卡空闲大小 
		  return (freeBlocks * blockSize)/1024/1024; //单位MB 
		 }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera or gallery result only shows the retake prompt and uploads
		// nothing.
		if (resultCode != Activity.RESULT_OK){
			toast("请重新拍摄");
			} else {
				// Camera result: the field is used if it still exists, otherwise the path restored
				// from saved state. If compression throws, licensePhotoFile keeps its previous
				// value and the upload still runs.
				if (requestCode == 0) {					
					if (licensePhotoFile!=null&&licensePhotoFile.exists()) {
						try {
							licensePhotoFile = ImageFileUtil.compressImage(licensePhotoFile);						
						} catch (Exception e) {	
							toast("压缩失败");
						}
					} else {
						try {
							licensePhotoFile = ImageFileUtil.compressImage(new File(licenseFileName));
						} catch (Exception e) {	
							toast("压缩失败");
						}
					}
					uploadLicense();
				} else if(requestCode == 1){
					// -1 is the value of Activity.RESULT_OK, already checked above, so this only
					// guards against a missing result intent.
					if (resultCode == -1 && data != null) {
						Uri selectedImage = data.getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };

						// Resolves the picked content URI to a filesystem path through the
						// MediaStore DATA column, because compressImage takes a File.
						Cursor cursor = getContentResolver().query(
								selectedImage, filePathColumn, null, null, null);
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();

						try {
							licensePhotoFile = ImageFileUtil.compressImage(new File(picturePath));
						} catch (Exception e) {					
							e.printStackTrace();
						}
					}
					uploadLicense();
				}
			}
	} 
    
    public void onUploadFailure() {
        toast("上传失败");
        requestAuditView.setPictureTitle("请重新拍摄");
    }
	
    public void onUploadSuccess() {
        toast("上传成功");
        requestAuditView.setPictureTitle("已上传");
        // Removes the local image once the server has it; this is the compressed file when
        // compression succeeded.
        licensePhotoFile.delete();
        licenseUploaded = true;
    }
    
    /**
     * Every message first closes the dialog and re-enables the apply button; an unrecognised code
     * does only that.
     */
    private static class RequestAuditHandler extends BaseHandler<RequestAuditActivity> {

        protected RequestAuditHandler(RequestAuditActivity activity) {
            super(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            RequestAuditActivity activity = getActivity();
            if (activity != null) {
                activity.dismissDialog();
                activity.btn_apply.setClickable(true);

                if (msg.what == MSG_FAILURE) {
                    activity.toast(R.string.network_error);
                } else if (msg.what == MSG_LICENSE_UPLOAD_SUCCESS) {
                    activity.onUploadSuccess();
                } else if (msg.what == MSG_LICENSE_UPLOAD_FAILURE) {
                    activity.onUploadFailure();
                } else if (msg.what == MSG_SUCCESS) {
                    activity.onSuccess();
                } else if(msg.what == MSG_SKIP_SUCCESS){
                	activity.onSkipSuccess();
                }
            }
        }
    }
}
