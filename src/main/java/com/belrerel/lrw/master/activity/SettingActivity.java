/*
 * Lets the logged-in member view profile fields passed in the launching intent, change the avatar
 * and nickname, and log out. Tapping the head row picks an image from the gallery.
 * onActivityResult then sends it to the system crop activity, which writes into imageUri.
 * getImageToView decodes that file, shows it, saves a copy to external storage and starts a
 * background upload, whose progress and result arrive through messageHandler. Tapping the nickname
 * row opens a CenterPwdDialog whose confirm button posts the trimmed name, and the label changes
 * only when the server answers code 200. memberVoId, read once in onCreate, keys every request.
 */
package com.belrerel.lrw.master.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerel.lrw.R;
import com.belrerel.lrw.chat.domain.User;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.domain.SafeCode;
import com.belrerel.lrw.master.domain.SignCardPage;
import com.belrerel.lrw.master.http.ImageUpload;
import com.belrerel.lrw.master.utils.Config;
import com.belrerel.lrw.master.utils.FastjsonUtil;
import com.belrerel.lrw.master.utils.MySimpleImageLoadingListener;
import com.belrerel.lrw.master.utils.MyToast;
import com.belrerel.lrw.master.utils.Tools;
import com.belrerel.lrw.master.widget.CenterPwdDialog;
import com.belrerel.lrw.master.widget.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends Activity implements  View.OnClickListener, CenterPwdDialog.OnCenterItemClickListener {
	private RelativeLayout rl_head;
	private RoundImageView my_tximg;
	private Bitmap photo;
	/**
	 * Set in getImageToView to the external-storage path where the cropped avatar is saved.
	 */
	private String filePath;
	
	private File PHOTO_DIR;
	/**
	 * File name under the external storage root where getImageToView saves the bitmap; upload()
	 * builds the same path by hand, so both must change together.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";
	/**
	 * Request codes matched in onActivityResult: gallery pick, camera capture, then crop result.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private File outputImage;
	/**
	 * Crop output target, created on a head tap or in startPhotoZoom if still null, and read back
	 * in getImageToView.
	 */
	private Uri imageUri;
	private RelativeLayout rl_nickName;
	private RelativeLayout rl_email;
	private RelativeLayout rl_aboutUs;
	private Button btn_logout;
	private TextView tv_nickname;
	private TextView tv_loginAccount;
	private TextView tv_boundPhone;
	private TextView tv_realName;
	private RelativeLayout rl_safeQuestion;
	/**
	 * Stays null when no user is logged in, yet each request still adds it as memberId.
	 */
	private String memberVoId;
	private User user;
	private static final int UPDATE_NICHENG_CODE = 3;
	private static final int UPDATE_SIGNS_CODE = 4;
	public static final String TAG = "AAA_SettingActivity";
	private String nickName;
	private String avatar;
	private String loginAccount;
	private String boundPhone;
	private CenterPwdDialog centerDialog;
	/**
	 * Carries the confirmed nickname from the dialog to completeMember's callback, which shows it
	 * on success.
	 */
	private String nickNameNew;
	/**
	 * Looked up only after the nickname row is tapped, so OnCenterItemClick depends on that tap
	 * having happened first.
	 */
	private EditText et_nickname;
	private String realName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// With no login user, memberVoId stays null and completeMember sends no token headers.
		user = ChatApplication.getInstance().getLoginUser();
		if (user != null) {
			memberVoId = user.getMemberVoId();
		}
		Intent intent = getIntent();
		nickName = intent.getStringExtra("nickName");
		avatar = intent.getStringExtra("avatar");
		loginAccount = intent.getStringExtra("loginAccount");
		boundPhone = intent.getStringExtra("boundPhone");
		realName = intent.getStringExtra("realName");
		// initView must run before initData, which writes into the views it finds.
		initView();
		initData();
	}

	private void initData() {
		// avatar is a path appended to the API host; options is a field initialized at
		// construction, so it is ready here, and a failed load falls back to the default head
		// image.
		ImageLoader.getInstance().displayImage("https://api.app.example"+avatar, my_tximg, options,
				new MySimpleImageLoadingListener(R.mipmap.touxiang_moren,my_tximg));
		Log.e(TAG, "用户头像接口: http://api.app.example"+avatar);
		tv_nickname.setText(nickName);
		tv_loginAccount.setText(loginAccount);
		tv_boundPhone.setText(boundPhone);
		tv_realName.setText(realName);
	}

	private void initView() {
		rl_aboutUs = (RelativeLayout) findViewById(R.id.rl_aboutUs);
		rl_aboutUs.setOnClickListener(this);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_head.setOnClickListener(this);
		my_tximg = (RoundImageView) findViewById(R.id.iv_head);
		my_tximg.setClickable(false);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_nickname.setClickable(false);
		tv_loginAccount = (TextView) findViewById(R.id.tv_loginAccount);
		tv_loginAccount.setClickable(false);
		tv_boundPhone = (TextView) findViewById(R.id.tv_boundPhone);
		tv_boundPhone.setClickable(false);
		tv_realName = (TextView) findViewById(R.id.tv_realName);
		tv_realName.setClickable(false);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_email.setOnClickListener(this);
		rl_safeQuestion = (RelativeLayout) findViewById(R.id.rl_safeQuestion);
		rl_safeQuestion.setOnClickListener(this);
		rl_nickName = (RelativeLayout) findViewById(R.id.rl_nickName);
		rl_nickName.setOnClickListener(this);
		// Built once and reused; the id array lists the buttons whose clicks reach
		// OnCenterItemClick.
		centerDialog = new CenterPwdDialog(this,R.layout.dialog_layout_nickname,new int[]{R.id.dialog_cancel,R.id.dialog_sure});
		centerDialog.setOnCenterItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_head:
			// External storage is needed because the crop output file lives in
			// Config.IMAGE_FILE_FOLDER.
			if (Tools.hasSdcard()) {
				// 先准备好裁剪输出用的imageUri，再从相册选择照片
				try {
					PHOTO_DIR = new File(Config.IMAGE_FILE_FOLDER);
					if (!PHOTO_DIR.exists()){
						PHOTO_DIR.mkdirs();// 创建照片的存储目录
					}
					outputImage = new File(PHOTO_DIR, IMAGE_FILE_NAME);
					//如果文件不存在则创建
					if(!outputImage.exists()){
						outputImage.createNewFile();
					}
					//通过得到文件的路径获取Uri
					imageUri = Uri.fromFile(outputImage);

					Intent intentFromGallery = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intentFromGallery.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");// 文件夹以及文件的类型
					// The picked image returns as IMAGE_REQUEST_CODE and is then cropped into
					// imageUri.
					startActivityForResult(intentFromGallery,
							IMAGE_REQUEST_CODE);
				} catch (IOException e) {
					Log.d("set image save url","创建文件保存路径出错！");
					e.printStackTrace();
				}
			} else {
				Toast.makeText(SettingActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
			case R.id.rl_nickName:
				centerDialog.show();
				// Refetched on every tap, after show(), from the dialog's own layout.
				et_nickname = (EditText) centerDialog.findViewById(R.id.et_nickname);
				break;
			case R.id.rl_email:
				MyToast.makeText(this,"该功能暂未开放，敬请期待");
				break;
            case R.id.rl_realName:
                // The bank-card screen opens only when nickName is empty.
                if (TextUtils.isEmpty(nickName)) {
					this.startActivity(new Intent(this,AddBankCardActivity.class));
                }
                break;
			case R.id.rl_safeQuestion:
				MyToast.makeText(this,"该功能暂未开放，敬请期待");
				break;
			case R.id.btn_logout:
				logout();
				break;
		default:
			break;
		}
	}

	/**
	 * Posts memberId to the signed-card query; onSuccess only parses, and onFinished, which runs
	 * after either success or error, decides what to log.
	 */
	private void querySignCard(){
		String path = "https://api.app.example/finance/querySignCard";
		RequestParams params = new RequestParams(path);
		params.addQueryStringParameter("memberId",memberVoId);
		Log.e(TAG, "查询客户已签约银行卡接口: "+ params.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			private String payAcntCode;
			SignCardPage cardPage;
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					cardPage = FastjsonUtil.json2object(result, SignCardPage.class);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e(TAG, "onError: ");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// After an error cardPage stays null and the failure branch logs; a 200 reply with
				// an empty list logs no account, and one with a card logs nothing.
				if (cardPage != null && cardPage.getCode() == 200) {
					if (cardPage.getData().size() <= 0) {
						Log.e(TAG, "onFinished: 未开户");
					}
				}else {
					Log.e(TAG, "onFinished: 客户已签约银行卡数据加载失败");
				}
			}
		});
	}

	/**
	 * Clears the session before opening login, and finish() removes this screen from the back
	 * stack.
	 */
	private void logout(){
		ChatApplication.getInstance().logout();
		this.startActivity(new Intent(this,LoginActivity.class));
		this.finish();
	}


	// 返回按钮
	public void back(View view) {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK proceeds, so a cancelled pick or crop does nothing.
		if (resultCode == RESULT_OK && resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// 需要判断data是否为null
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					startPhotoZoom(uri);
				} else {
					Toast.makeText(this, "未选中照片！", Toast.LENGTH_SHORT).show();
				}
				break;

			// Crops the file at outputImage, which must already be set by a head tap or by
			// startPhotoZoom.
			case CAMERA_REQUEST_CODE:
				if (Tools.hasSdcard()) {
					Uri fileUri = Uri.fromFile(outputImage);
					startPhotoZoom(fileUri);
				} else {
					Toast.makeText(SettingActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}

				break;
			// The crop wrote into imageUri, so the result intent's data is not read.
			case RESULT_REQUEST_CODE:
				getImageToView();
				break;
			default:
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recreates the output file only when imageUri is null. If that throws IOException, imageUri
	 * stays null and getImageToView later shows the error toast.
	 */
	public void startPhotoZoom(Uri uri) {
		// imageUri为空时重新创建裁剪输出文件
		if (imageUri == null) {
			try {
				PHOTO_DIR = new File(Config.IMAGE_FILE_FOLDER);
				if (!PHOTO_DIR.exists()){
					PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}

				outputImage = new File(PHOTO_DIR, IMAGE_FILE_NAME);
				//如果文件不存在则创建
				if(!outputImage.exists()){
					outputImage.createNewFile();
				}
				//通过得到文件的路径获取Uri
				imageUri = Uri.fromFile(outputImage);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 and a 320 by 320 output give a square avatar; return-data false makes the
		// crop write to EXTRA_OUTPUT instead of returning a bitmap in the intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 传入目标文件
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private ProgressDialog p_dialog = null;
	/**
	 * Created during construction, so it runs on the main looper. Messages 100 and 101 dismiss the
	 * dialog that message 102 creates, so a 102 must arrive before either, or p_dialog is still
	 * null.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 100:
				p_dialog.dismiss();
				Dialog dialog_err = new AlertDialog.Builder(SettingActivity.this)
						.setTitle("提示")
						.setMessage("上传失败！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
				dialog_err.show();
				break;
			case 101:
				p_dialog.dismiss();
				// The new bitmap is set again only when the user confirms this success dialog.
				final Dialog dialog = new AlertDialog.Builder(
						SettingActivity.this)
						.setTitle("提示")
						.setMessage("上传成功！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										my_tximg.setImageBitmap(photo); // 将裁剪后的照片设置到imageview里面
										dialog.cancel();
									}
								}).create();
				dialog.show();
				break;
			case 102:
				p_dialog = ProgressDialog.show(SettingActivity.this, "请等待",
						"正在上传...", true);
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Runs ImageUpload on a new thread, keeping the request off the UI thread, and hands it
	 * messageHandler; the file path must equal the one getImageToView saved to.
	 */
	public void upload(){
		Log.e(TAG, "upload: 调用接口上传头像");
		String url = "https://api.app.example/member/singleUpload";
		HashMap<String, String> datas = new HashMap<String, String>();
		HashMap<String, String> files = new HashMap<String, String>();
		datas.put("memberId", memberVoId);
		files.put("file", Environment.getExternalStorageDirectory() + "/clip_temp.jpg");
		new Thread(new ImageUpload(files, url,datas, messageHandler)).start();
	}

	/**
	 * Must run after the crop has finished: it decodes the file, shows it, then saves and uploads
	 * it. If decoding yields null, saveBitmap throws when compressing, and the catch shows the
	 * same toast as a missing imageUri.
	 */
	private void getImageToView() {
		try {
			if (imageUri != null) {
				// 裁剪结果写入了imageUri，所以从imageUri读取
				InputStream in = getContentResolver().openInputStream(imageUri);
				photo = BitmapFactory.decodeStream(in);
				in.close();
				my_tximg.setImageBitmap(photo); // 将裁剪后的照片设置到imageview里面
				filePath = Environment.getExternalStorageDirectory() + "/"
						+ TMP_PATH;
				saveBitmap(photo, filePath);
				upload();
			} else {
				Toast.makeText(this, "图片保存过程中出错，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "图片保存过程中出错，请稍后重试！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * Deletes any old file first, then writes PNG at quality 100. IO failures are only printed, so
	 * upload() still runs with whatever file exists.
	 */
	private void saveBitmap(Bitmap bitmap, String filepath) {
		File f = new File(filepath);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream os = null;
		try {
			f.createNewFile();
			os = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

    /**
     * RGB_565 uses two bytes per pixel, half of ARGB_8888, and the avatar is cached both in memory
     * and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.touxiang_moren).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void OnCenterItemClick(CenterPwdDialog centerPwdDialog, View button) {
		switch (button.getId()){
			case R.id.dialog_cancel:
				// Clearing the field makes the next opening of the reused dialog start empty.
				et_nickname.setText("");
				centerDialog.dismiss();
				break;
			case R.id.dialog_sure:
				nickNameNew = et_nickname.getText().toString().trim();
				// An all-whitespace entry trims to empty, shows a prompt and leaves the dialog
				// open.
				if (TextUtils.isEmpty(nickNameNew)) {
					MyToast.makeText(this,"请输入昵称");
					return;
				}
				centerDialog.dismiss();
				completeMember();
				break;
		}
	}

	/**
	 * 修改昵称
	 */
	private void completeMember() {
		final String path = "https://api.app.example/member/completeMember";
		RequestParams params = new RequestParams(path);
		// Token and millisecond timestamp headers are sent only when a user is logged in.
		if (null != user) {
			params.addHeader("accessToken", user.getToken());
			params.addHeader("timestamp", String.valueOf(new Date().getTime()));
		}
		params.addQueryStringParameter("memberId",memberVoId);
		params.addQueryStringParameter("nickName", nickNameNew);
		Log.e(TAG, "修改昵称（用户信息）接口: "+ params.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			SafeCode safeCode;
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					safeCode = FastjsonUtil.json2object(result, SafeCode.class);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e(TAG, "onFinished: 修改失败，请稍后重试");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// A null safeCode means an error or an empty body, and onError has already logged,
				// so this returns silently.
				if (safeCode == null) {
					return;
				}
				// Only code 200 updates the label; a reply with code 500, for example, logs its
				// message and leaves the old name shown.
				if (safeCode.getCode() == 200) {
					tv_nickname.setText(nickNameNew);
				} else {
					Log.e(TAG, "onFinished: "+ safeCode.getMsg());
				}
			}
		});
	}

}
