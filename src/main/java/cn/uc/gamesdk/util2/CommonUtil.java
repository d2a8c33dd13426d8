/*
 * Static helpers for loading and scaling bitmaps, copying assets, installing a process-wide crash
 * handler, checking external storage and permissions, and launching other apps or URIs. The image
 * helpers share one path: bytes from an asset or stream are decoded to a Bitmap, scaled by display
 * density times a factor (DEFAULT_SCALE unless one is given), then optionally wrapped in a
 * BitmapDrawable. The asset copier walks the asset tree recursively and passes each written file
 * to a callback. The remaining helpers are independent of each other, and the class keeps no
 * state.
 */
package cn.uc.gamesdk.util2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import cn.uc.gamesdk.log.SdkLogger;
import cn.uc.gamesdk.util.AppLogTags;
import cn.uc.gamesdk.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * 
 * @description: 处理一些常见的工具,如:
                                  1、生成圆角的icon
                                  2、加载drawable和bitmap
                                  3、复制assets下面的文件
                                  4、crashHandler
                                  5、外存
                                  6、apk包名启动
 * 
 *
 */
public class CommonUtil {

	private final static String LOG_TAG = "CommonUtil";
	
	/**
	 * 适配图标
	 * @param bitmap
	 * @param context
	 * @return
	 */
	private static Bitmap scaleBitmapByDensity(Bitmap bitmap, Context context) {
		// Converts the bitmap's size to device pixels, rounding to the nearest pixel: a 48x48
		// bitmap at density 1.5 becomes (int)(72.5) = 72 pixels square.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float density = context.getResources().getDisplayMetrics().density;
		return Bitmap.createScaledBitmap(bitmap, (int) (width * density + 0.5f),
				(int) (height * density + 0.5f), true);
	}

	/**
	 * Extra enlargement used by the entry points that take no factor; at density 2.0 a
	 * 40-pixel-wide image becomes (int)(40*2.0*1.1+0.5) = 88 pixels wide.
	 */
	private static final float DEFAULT_SCALE = 1.1f;
	private static Bitmap scaleBitmapByDensityFactor(Bitmap bitmap,
			Context context, float factor) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float density = context.getResources().getDisplayMetrics().density;
		return Bitmap.createScaledBitmap(bitmap, (int) (width * density * factor + 0.5f),
				(int) (height * density * factor+ 0.5f), true);
	}

	/**
	 * @description: 从输入流生成图片
	 * @param context
	 * @param inputStream
	 * @return
	 */
	public static Bitmap decodeStream(Context context, InputStream inputStream){
		return decodeStreamScaled(context, inputStream, DEFAULT_SCALE);
	}
	
	/**
	 * @description: 从输入流生成图片
	 * @param context
	 * @param inputStream
	 * @param factor
	 * @return
	 *		Bitmap null mean fails
	 */
	public static Bitmap decodeStreamScaled(Context context,
			InputStream inputStream, float factor) {
		// Returns null for a null stream or for bytes that do not decode to a drawable. The stream
		// is never closed here, so it stays the caller's to close.
		Bitmap bm = null;
		if (inputStream == null)
			return bm;
		BitmapDrawable bmdraw = (BitmapDrawable) BitmapDrawable
				.createFromStream(inputStream, null);
		if (bmdraw == null)
			return bm;
		bm = scaleBitmapByDensityFactor(bmdraw.getBitmap(), context, factor);
		return bm;
	}

	/**
	 * @description: 从输入流生成BitmapDrawable
	 * @param context
	 * @param inputStream
	 * @return
	 */
	public static BitmapDrawable createDrawableFromStream(Context context,
			InputStream inputStream) {
		// A failed decode still yields a BitmapDrawable wrapping a null bitmap rather than
		// returning null; createScaledDrawableFromStream and the asset variants work the same way.
		return new BitmapDrawable(decodeStreamScaled(context, inputStream,
				DEFAULT_SCALE));
	}
	
	/**
	 * @description: 从输入流生成缩放后的BitmapDrawable
	 * @param context
	 * @param inputStream
	 * @param factor
	 * @return
	 */
	public static BitmapDrawable createScaledDrawableFromStream(Context context,
			InputStream inputStream, float factor) {
		return new BitmapDrawable(decodeStreamScaled(context, inputStream,
				factor));
	}
	
	/**
	 * @description: 创建圆角的icon
	 * @param bitmap
	 * @return
	 */
	public static Drawable createRoundedIconDrawable(Bitmap bitmap) {
		// Scales by density only, without the 1.1 factor, then centres the image on a white square
		// whose side is the larger dimension plus 4. For example, a 60x40 scaled bitmap gives a
		// side of 64 and is drawn at (2, 12).
		Context context = AppUtils.getContext();
		Bitmap newbitmap = scaleBitmapByDensity(bitmap, context);
		int w = newbitmap.getWidth();
		int h = newbitmap.getHeight();
		int maxWH = w > h ? w : h;

		final int STROKE_WIDTH = 4;
		int side = maxWH + STROKE_WIDTH;
		// RGB_565 has no alpha channel, so the white fill shows through wherever the icon is
		// transparent.
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(0);
		framePaint.setColor(Color.BLACK);
		framePaint.setPathEffect(null);

		canvas.drawColor(Color.WHITE);
		final Rect src = new Rect(0, 0, side, side);

		// draw rounded-rect
		float c = 0.5f;
		// A stroke width of 0 draws a one-pixel hairline, so the offset is 0 and the frame runs
		// along the outer edge with a corner radius of 0.5.
		float offset = framePaint.getStrokeWidth() * 0.5f;
		RectF frameRect = new RectF(src);
		frameRect.set(0 + offset, 0 + offset, side - offset, side - offset);
		canvas.drawRoundRect(frameRect, c, c, framePaint);

		canvas.drawBitmap(newbitmap, (side - w) / 2, (side - h) / 2, paint);
		canvas.save();

		return new BitmapDrawable(output);
	}
	
	/**
	 * @description: 生成从assets下面加载的drawable
	 * @param context
	 * @param path
	 * @param factor
	 * @return
	 */
	public static BitmapDrawable createScaledDrawableFromAsset(Context context,
			String path, float factor) {
		return new BitmapDrawable(loadScaledBitmapFromAsset(context, path,
				factor));
	}

	/**
	 * 从资源包里头动态加载BitmapDrawable
	 */
	public static BitmapDrawable loadDrawableFromAsset(Context ctx, String path) {
		// Decodes at the bitmap's own size with no density scaling. Any failure, including a
		// missing asset, is printed and yields null. The stream is closed in every case, which
		// works because the BitmapDrawable constructor has already read it.
		BitmapDrawable bd = null;
		InputStream is = null;
		try {
			is = ctx.getAssets().open(path);
			bd = new BitmapDrawable(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(is);
		}
		return bd;
	}

	/**
	 * 从资源包里头加载BitmapDrawable
	 */
	public static BitmapDrawable createDrawableFromAsset(Context ctx, String path) {
		return new BitmapDrawable(loadScaledBitmapFromAsset(ctx, path,
				DEFAULT_SCALE));
	}
	
	/**
	 * @description: 生成从assets下面加载的bitmap
	 * @param context
	 * @param path
	 * @return
	 */
	public static Bitmap loadBitmapFromAsset(Context ctx, String path) {
		return loadScaledBitmapFromAsset(ctx, path, DEFAULT_SCALE);
	}
	
	/**
	 * @description: 生成从assets下面加载的bitmap
	 * @param context
	 * @param path
	 * @return
	 */
	public static Bitmap decodeAssetBitmap(Context ctx, String path) {
		// A null path returns null without opening any asset.
		BitmapDrawable bd = null;
		Bitmap bm = null;
		if (path != null && (bd = loadDrawableFromAsset(ctx, path)) != null) {
			bm = bd.getBitmap();
		}
		return bm;
	}

	/**
	 * @description: 生成从assets下面加载的缩放后的bitmap
	 * @param context
	 * @param path
	 * @param factor
	 * @return
	 */
	public static Bitmap loadScaledBitmapFromAsset(Context ctx, String path,
			float factor) {
		// A failed decode returns null here, so the scaling step never receives a null bitmap.
		Bitmap bmp = decodeAssetBitmap(ctx, path);
		if (bmp == null)
			return null;
		return scaleBitmapByDensityFactor(bmp, ctx, factor);
	}

	/**
	 * 安装CrashHandler
	 * @param context
	 * 
	 */
	public static void installCrashHandler(final Context context) {

		// Replaces the default handler for every thread in the process and does not chain to any
		// earlier handler. The handler itself ends the app: it logs, shows a toast, pauses three
		// seconds so the toast can be seen, switches to the home screen, then exits.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {

				// If any step throws, the steps after it, including the exit, are skipped and the
				// failure is only logged.
				try {
					StringWriter writer = new StringWriter();
					PrintWriter pw = new PrintWriter(writer);
					throwable.printStackTrace(pw);
					pw.close();
					writer.close();
					SdkLogger.log(LOG_TAG, "uncaughtException", "unknown", null, new Exception(throwable), 1, AppLogTags.DEFAULT_TAG); 
					AppUtils.showToast("很抱歉，程序出现异常，即将退出。");
					Thread.sleep(3000);
					// FLAG_ACTIVITY_NEW_TASK is required because the captured context may not be
					// an Activity.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				catch (Exception e) {
					SdkLogger.log(LOG_TAG, "uncaughtException", "unknown", null, e, 1, AppLogTags.DEFAULT_TAG);
				}
			}
		});
	}
	
	/**
	 * @description: 指定路径的文件拷贝到指定路径。
	 * @param assetMgr
	 * @param srcPathName
	 * @param desPathName
	 * @return
	 */
	public static boolean copyAssetsToPath(AssetManager assetMgr, String srcPathName, String desPathName, Callback<File> cb){
		try {
		FileUtil.mkdirs(desPathName);
		// An empty listing copies nothing and still returns true.
		String[] fileNames = assetMgr.list(srcPathName); 
        for (String fileName : fileNames) {
        	String fromFile = srcPathName + File.separator + fileName;
        	String toPath = desPathName + File.separator + fileName;
        	// names without an extension are treated as directories
        	boolean isDir = fileName.indexOf('.') < 0;
        	if (isDir) {
        		if (!copyAssetsToPath(assetMgr, fromFile, toPath, cb)) {
        			return false;
        		}
        	} else {
				InputStream resource = assetMgr
						.open(fromFile);
				// The callback fires only when saveStreamToFile returns a file; a null result does
				// not count as a failure and does not stop the loop.
				File ret = FileUtil.saveStreamToFile(resource, toPath, true);
				if (cb != null && ret != null) {
					cb.onResult(ret);
				}
			}
         }
		} catch (IOException e) {
			SdkLogger.error(LOG_TAG, "copyAssetsFile2OtherPath", "file copy error");
			return false;
		}

		return true;
	}
	
	/**
	 * @description: 判断外存是否可用。
	 * @return
	 */
	public static boolean isExternalStorageWritable() {
		// Requires both the mounted state and a writable root; a card mounted read-only reports a
		// different state, so the result is false.
		String state = Environment.getExternalStorageState();
		File extDir = Environment.getExternalStorageDirectory();
		if (Environment.MEDIA_MOUNTED.equals(state) && extDir.canWrite()) {
			return true;
		}
		return false;// false if SDcard is unusable
	}
	
	/**
	 * @description: 判断指定权限是否已经获取
	 * @return
	 */
	public static boolean hasPermission(Context context, String permission) {
		// Checks the permission for this app's own package; an empty permission name or a null
		// context gives false.
		boolean bHasPermission = false;
		
		if (StringUtil.isEmpty(permission)) {
			SdkLogger.log(LOG_TAG, "hasPermission", "输入的permission为空");
		} else {
			if (null != context && PackageManager.PERMISSION_GRANTED 
					== context.getPackageManager().checkPermission(permission, context.getPackageName())) {
				bHasPermission = true;
			}
		}

		return bHasPermission;
	}

	/**
	 * @description: 获取外存路径
	 * @return
	 *    "" mean fails
	 */
	public static String getExternalStoragePath(){
		// Returns the root path only when storage is mounted and its root is writable, and
		// otherwise an empty string, so callers should test for emptiness rather than null.
		String sdpath = "";
		File sdDir = null; 
		if (Environment.getExternalStorageState()//判断sd卡是否存在
		.equals(Environment.MEDIA_MOUNTED)) { 
			sdDir = Environment.getExternalStorageDirectory();//获取根目录
			sdpath = sdDir.getAbsolutePath();
		}else{
			return sdpath;
		}
	     
		// The state is read again here, so storage unmounted between the two checks also gives an
		// empty string.
		File extDir = Environment.getExternalStorageDirectory();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && extDir.canWrite()) {
			return sdpath;
		}
		return "";
	}
	
	/**
	 * @description: 通过APK包名打开应用
	 * @param packageName 包名
	 * @return
	 */
	public static boolean launchApp(Context context, String packageName){
		
		// Returns false when the package is not installed. Otherwise it starts that package's
		// MAIN/LAUNCHER activity and returns false only if the package has none.
		PackageManager mPackageManager = context.getPackageManager();
		PackageInfo pinfo = null;
		try {
			pinfo = mPackageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);   
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		resolveIntent.setPackage(pinfo.packageName);   

		//通过getPackageManager()的queryIntentActivities方法遍历出存在LAUNCHER的activity的名字   
		List<ResolveInfo> resolveinfoList = mPackageManager    
		.queryIntentActivities(resolveIntent, 0);   

		// When a package exposes several launcher activities, only the first match is started.
		ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();   

		if (resolveinfo != null) {    
			//packagename = 参数packname    
			String launcherPackageName = resolveinfo.activityInfo.packageName;  
			//这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]    
			String className = resolveinfo.activityInfo.name;    
			//LAUNCHER Intent    
			Intent intent = new Intent(Intent.ACTION_MAIN);    
			intent.addCategory(Intent.CATEGORY_LAUNCHER);    
			//设置ComponentName参数1:packagename参数2:MainActivity路径    
			ComponentName cn = new ComponentName(launcherPackageName, className);    
			intent.setComponent(cn);    
			context.startActivity(intent);
		}  
		
		return resolveinfo != null;
	}

	/**
	 * 通过网址打开页面
	 * @param context
	 * @param uri
	 * @return
	 */
	public static boolean openUri(Context context, String uri){
		// Any failure, such as a malformed value or no activity able to view the URI, is logged
		// and reported as false instead of being thrown.
		try {
			Uri mUri = Uri.parse(uri);
			context.startActivity(new Intent(Intent.ACTION_VIEW, mUri));		
			
			return true;
		} catch (Exception e) {
			SdkLogger.log(LOG_TAG, "startDownloadApk", "download", null, e, 2, AppLogTags.DEFAULT_TAG);
		}
		
		return false;
	}
	
}
