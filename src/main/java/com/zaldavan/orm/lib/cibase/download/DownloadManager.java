/*
 * Turns each download command into an Intent sent to DownloadService through startService, with an
 * action string made of the ORM package name plus a fixed suffix. Commands aimed at one download
 * carry a DownloadInfo under the "info" extra; bulk commands carry no extra. Queries (isExist,
 * queryDownloadInfobyUrl, queryDownloadItem) do not go through the service: they read
 * synchronously through a new DownloadResolver on each call. init and stopAll also act directly,
 * through the resolver and FileDownloader. Every action constant is built during class
 * initialization, so ORM.getInstance() must already return a working instance when this class is
 * first used.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.dl.DownloadInfo;
import com.zaldavan.orm.base.dl.IDownload;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.cibase.utils.ORM;
import com.zaldavan.orm.open.filedownloader.FileDownloader;

import java.util.List;

import org.json.JSONObject;

/**
 * 文件下载管理器
 */
@NotProguard
public class DownloadManager implements IDownload {

	/**
	 * Each command action is the ORM package name followed by ".action.download." and a suffix;
	 * the service is started with these strings as Intent actions.
	 */
	public final static String CREATE = ORM.getInstance().getPackageName2() + ".action.download.create";
	public final static String START = ORM.getInstance().getPackageName2() + ".action.download.start";
	public final static String STARTALL = ORM.getInstance().getPackageName2() + ".action.download.startall";
	public final static String PAUSE = ORM.getInstance().getPackageName2() + ".action.download.pause";
	public final static String PAUSEALL = ORM.getInstance().getPackageName2() + ".action.download.pauseall";
	public final static String DELETE = ORM.getInstance().getPackageName2() + ".action.download.delete";
	public final static String DELTETFILE = ORM.getInstance().getPackageName2() + ".action.download.deletefile";
	public final static String DELETEALL = ORM.getInstance().getPackageName2() + ".action.download.deleteall";
	public final static String DELETEDELETEFILE = ORM.getInstance().getPackageName2() + ".action.download.deletedeletefile";

	/**
	 * DOWNLOADCHANGE and CALLBACK_CAREATE are never sent by this class; callers get them through
	 * getAction_DOWNLOADCHANGE and getAction_CALLBACK_CAREATE.
	 */
	public final static String DOWNLOADCHANGE = ORM.getInstance().getPackageName2() + ".action.download.change";

	public final static String STOPALL = ORM.getInstance().getPackageName2() + ".action.download.stopall";

	public final static String CALLBACK_CAREATE = ORM.getInstance().getPackageName2() + ".action.download.callback_careate";

	/**
	 * Action used only by setDownloadingCount.
	 */
	public final static String CHANGE_DOWNLOAD_SIZE = ORM.getInstance().getPackageName2() + ".action.download.changedownloadsize";
	
	/**
	 * Extra keys that openDownloadManager puts on the DownloadActivity Intent.
	 */
	public final static String TAB_TYPE = "tab_type";
	public final static String TAB_TITLE = "tab_title";

	/**
	 * The resolver's pauseAll runs before FileDownloader.init, so stored records are updated
	 * before the downloader is initialized.
	 */
	public static void init(Context context) {
		DownloadResolver resolver = new DownloadResolver(context);
		resolver.pauseAll();
		FileDownloader.init(context);
	}

	/**
	 * 创建下载
	 * 
	 * @param url
	 * @param title
	 * @param picurl
	 * @param resID
	 * @param fileType
	 * @param handleType
	 */
	@Override
	public void create(String url, String title, String picurl, String resID, int fileType, int handleType, String groupId, String groupName,
			String groupPicId, String tag) {
		// downloadId is not set here, unlike in the single-download commands below; only the
		// descriptive fields are filled in.
		DownloadInfo info = new DownloadInfo();
		info.url = url;
		info.title = title;
		info.resId = resID;
		info.fileType = fileType;
		info.handleType = handleType;
		info.groupId = groupId;
		info.groupName = groupName;
		info.tag = tag;
		info.picUrl = picurl;
		info.groupPicUrl = groupPicId;
		// startService only queues the command, so create returns before the service has handled
		// it.
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		intent.setAction(CREATE);
		intent.putExtra("info", info);
		ORM.getInstance().getApplication().startService(intent);
	}

	
	@Override
	public void create(String url, String title, String picurl, String resID, int fileType, int handleType, String groupId,
			String groupName, String groupPicId, String tag, String... params) {
		DownloadInfo info = new DownloadInfo();
		info.url = url;
		info.title = title;
		info.resId = resID;
		info.fileType = fileType;
		info.handleType = handleType;
		info.groupId = groupId;
		info.groupName = groupName;
		info.tag = tag;
		info.picUrl = picurl;
		info.groupPicUrl = groupPicId;
		// Varargs fill extend1 to extend10 in order. For example, params ("a", "b") sets extend1 =
		// "a" and extend2 = "b" and leaves the rest untouched. Values after the tenth are ignored,
		// and null or empty params leaves every extend field unset.
		if(params != null && params.length > 0){
			int index = 0;
			if(params.length >= 1){
				// index always equals the number of fields already filled, so each branch reads
				// the next unread element.
				info.extend1 = params[index ++];
			}
			if(params.length >= 2){
				info.extend2 = params[index ++];
			}
			if(params.length >= 3){
				info.extend3 = params[index ++];
			}
			if(params.length >= 4){
				info.extend4 = params[index ++];
			}
			if(params.length >= 5){
				info.extend5 = params[index ++];
			}
			if(params.length >= 6){
				info.extend6 = params[index ++];
			}
			if(params.length >= 7){
				info.extend7 = params[index ++];
			}
			if(params.length >= 8){
				info.extend8 = params[index ++];
			}
			if(params.length >= 9){
				info.extend9 = params[index ++];
			}
			if(params.length >= 10){
				info.extend10 = params[index ++];
			}
		}
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		intent.setAction(CREATE);
		intent.putExtra("info", info);
		ORM.getInstance().getApplication().startService(intent);
	}
	
	
	@Override
	public void start(int downID) {
		// The DownloadInfo carries only downloadId; every other field keeps its default value.
		DownloadInfo info = new DownloadInfo();
		info.downloadId = downID;
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		intent.setAction(START);
		intent.putExtra("info", info);
		ORM.getInstance().getApplication().startService(intent);
	}

	@Override
	public void startAll() {
		// Bulk commands send the action alone, with no "info" extra.
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		intent.setAction(STARTALL);
		ORM.getInstance().getApplication().startService(intent);
	}

	@Override
	public void pause(int downID) {
		DownloadInfo info = new DownloadInfo();
		info.downloadId = downID;
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		intent.setAction(PAUSE);
		intent.putExtra("info", info);
		ORM.getInstance().getApplication().startService(intent);
	}

	@Override
	public void pauseAll() {
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		intent.setAction(PAUSEALL);
		ORM.getInstance().getApplication().startService(intent);
	}

	@Override
	public void delete(int downID) {
		DownloadInfo info = new DownloadInfo();
		info.downloadId = downID;
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		intent.setAction(DELETE);
		intent.putExtra("info", info);
		ORM.getInstance().getApplication().startService(intent);
	}

	@Override
	public void deleteAll() {
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		intent.setAction(DELETEALL);
		ORM.getInstance().getApplication().startService(intent);
	}

	@Override
	public void deleteFile(int downID) {
		DownloadInfo info = new DownloadInfo();
		info.downloadId = downID;
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		// The single-file delete uses DELTETFILE, while deleteAllFile uses DELETEDELETEFILE.
		intent.setAction(DELTETFILE);
		intent.putExtra("info", info);
		ORM.getInstance().getApplication().startService(intent);

	}

	@Override
	public void deleteAllFile() {
		Intent intent = new Intent(ORM.getInstance().getApplication(), DownloadService.class);
		intent.setAction(DELETEDELETEFILE);
		ORM.getInstance().getApplication().startService(intent);
	}

	@Override
	public void stopAll(Context context) {
		// Works directly instead of through DownloadService: the resolver pauses its records
		// first, then FileDownloader pauses all tasks, and only then is its service unbound.
		logger.e("================stopAll==============");
		DownloadResolver resolver = new DownloadResolver(context);
		resolver.pauseAll();
		FileDownloader.getImpl().pauseAll();
		FileDownloader.getImpl().unBindService();
	}

	@Override
	public boolean isExist(Context context, String url) {
		DownloadResolver resolver = new DownloadResolver(context);
		// True when the resolver reports any stored record for this url.
		boolean hasInfos = resolver.isHasInfors(url);
		return hasInfos;
	}
	@Override
	public String isExist(Context context, List<String> resIDs){
		DownloadResolver resolver = new DownloadResolver(context);
		// The result is the List's toString text, for example "[a, b]", or "[]" when no ids match.
		List<String> infos = resolver.queryAllResIdExist(resIDs);
		return infos.toString();
	}
	@Override
	public DownloadInfo queryDownloadInfobyUrl(Context context,String url){
		DownloadResolver resolver = new DownloadResolver(context);
		return resolver.queryDownloadInfoByUrl(url);
	}
	/**
	 * exist:0 不存在，1 存在
	 * status:0 未下载,1 下载中,2 下载暂停,3 下载完成,4 失败
	 * @param context
	 * @param url
	 * @return
	 */
	@Override
	public String queryDownloadItem(Context context,String url){
		// The resolver's negative status codes are mapped to the documented values: -2 becomes "2"
		// (paused), -3 becomes "3" (complete), -1 or -4 becomes "4" (failed), and any other value
		// becomes "1" (downloading).
		DownloadResolver resolver = new DownloadResolver(context);
		DownloadInfo info = resolver.queryDownloadInfoByUrl(url);
		JSONObject object = null;
		try {
			object = new JSONObject();
			// A missing record still produces a full object, with exist "0", status "0" and empty
			// or zero fields.
			if(info == null){
				object.put("url", url);
				object.put("exist", "0");
				object.put("resId", "");
				object.put("status", "0");
				object.put("fileSize", "0");
				object.put("localFilePath", "");
				
			}else{
				object.put("url", url);
				object.put("exist", "1");
				if(info.status == -2){
					object.put("status", "2");
				}else if(info.status == -3){
					object.put("status", "3");
				}else if(info.status == -1 || info.status == -4){
					object.put("status", "4");
				}else{
					object.put("status", "1");
				}
				object.put("resId", info.resId);
				// fileSize and localFilePath are reported only for status -3. That case puts the
				// raw info.fileSize; every other case puts the string "0" and an empty path.
				if(info.status == -3){
					object.put("fileSize", info.fileSize);
					object.put("localFilePath", info.localPath);
				}else{
					object.put("fileSize", "0");
					object.put("localFilePath", "");
				}
			}
			return object.toString();
		} catch (Exception e) {
			logger.e(e);
		}
		return "";
	}
	@Override
	public void openDownloadManager(Activity activity,int tabType,String title){
		Intent intent = new Intent(activity,DownloadActivity.class);
		// setPackage limits resolution of the Intent to the calling activity's own package.
		intent.setPackage(activity.getPackageName());
		intent.putExtra(TAB_TYPE, tabType);
		intent.putExtra(TAB_TITLE, title);
		activity.startActivity(intent);
	}
	@Override
	public String getAction_CALLBACK_CAREATE(){
		return CALLBACK_CAREATE;
	}
	@Override
	public String getAction_DOWNLOADCHANGE(){
		return DOWNLOADCHANGE;
	}

	@Override
	public void setDownloadingCount(int downloadingCount) {
		// The count travels under the "downloadingCount" extra. Unlike the other service commands,
		// this Intent also sets the package explicitly.
		Intent intent = new Intent(ORM.getInstance()
				.getApplication(), DownloadService.class);
		intent.setAction(CHANGE_DOWNLOAD_SIZE);
		intent.putExtra("downloadingCount", downloadingCount);
		intent.setPackage(ORM.getInstance().getApplication().getPackageName());
		ORM.getInstance()
				.getApplication().startService(intent);
	}
}
