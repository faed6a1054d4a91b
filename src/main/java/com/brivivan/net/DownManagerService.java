/*
 * Keeps one process-wide registry of download tasks, each a DownAsync keyed by package name, plus
 * a parallel list of SoftInfo records for the same packages. Starting a download either resumes a
 * task already registered for that package, or creates, registers and runs a new one on the
 * application thread pool. Pause, continue and delete look the task up by package name. The first
 * getInstance call builds the singleton, and its constructor reloads unfinished downloads from the
 * database as paused tasks. ClearDownedFinishTask prunes finished tasks from both lists.
 */
package com.brivivan.net;

import android.content.Context;
import android.util.Log;

import com.brivivan.adapter.DatabaseAdapter;
import com.brivivan.application.Mapplication;
import com.brivivan.bean.SoftInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownManagerService {
	private static DownManagerService dms = null;
	/**
	 * Overwritten by every getInstance call, so later database and task work uses the context of
	 * the most recent caller.
	 */
	private static Context mContext;

	/**
	 * Each element is a one-entry map from package name to its task, so every lookup scans the
	 * whole list.
	 */
	public static List<Map<String, DownAsync>> listTask = new ArrayList<Map<String, DownAsync>>();
	/**
	 * Gets one SoftInfo for each task registered here; clearSoftList drops the matching entry when
	 * a finished task is pruned.
	 */
	public static List<SoftInfo> softList = new ArrayList<SoftInfo>();

	private DownManagerService() {
		Log.i("===进入下载管理构造方法===", "方法");
		getUnfinishedTask();
	}

	public static DownManagerService getInstance(Context con) {
		// Set before the constructor runs because getUnfinishedTask, called inside it, needs the
		// context to open the database.
		mContext = con;
		if (dms == null)
			dms = new DownManagerService();
		return dms;
	}

	public void executeStartDownFile(SoftInfo netSoft) {

		Log.i("===进入下载管理 下载方法===", "方法");
		String url = netSoft.getUrl();

		boolean isHas = false;

		for (int i = 0; i < listTask.size(); i++) {
			Log.d("lisTask.size", "listTask.size()=======" + listTask.size());
			DownAsync startTask = listTask.get(i).get(
					netSoft.getPackageName());

			// A task already registered for this package is resumed rather than starting a second
			// download of the same file.
			if (startTask != null) {
				startTask.continued();
				isHas = true;
				break;
			}
		}

		Log.i("===进入下载方法中了===", "方法");

		if (!isHas) {
			Log.i("===进入下载了===", "1");
			DownAsync asyncTask = new DownAsync(url, mContext);
			Log.i("===下载了===", "2");
			Map<String, DownAsync> map = new Hashtable<String, DownAsync>();
			map.put(netSoft.getPackageName(), asyncTask);
			listTask.add(map);

			// The package name is passed as the task's argument, and the executor comes from the
			// application object.
			asyncTask.executeOnExecutor(Mapplication.getInstance().getThreadPool(), netSoft.getPackageName());

			Log.i("===下载了===", "3");

			softList.add(netSoft);
		}

	}

	/**
	 * 暂停指定任务
	 */
	public void executePauseDown(String name) {
		for (int i = 0; i < listTask.size(); i++) {
			DownAsync pauseTask = listTask.get(i).get(name);
			if (pauseTask != null) {
				pauseTask.pause();
			}
		}
	}

	/**
	 * 删除下载任务
	 */
	public void deleteDownTask(String appPkgname) {
		for (int i = 0; i < listTask.size(); i++) {

			Map<String, DownAsync> map = listTask.get(i);

			DownAsync deleteTask = map.get(appPkgname);
			if (deleteTask != null) {
				deleteTask.pause();

				deleteTask.cancel(true);

				// Removing the download log row keeps getUnfinishedTask from restoring this
				// package on the next start.
				DatabaseAdapter.getInstance(mContext).delDownLog(appPkgname);
				Log.d("debug", "delete --" + appPkgname);

				listTask.remove(i);
				// Stepping the index back after the removal makes the next pass read the element
				// that shifted into this slot.
				i--;

			}
		}
	}

	/**
	 * 继续下载指定中任务
	 */
	public void executeContinueDown(String name) {
		for (int i = 0; i < listTask.size(); i++) {
			DownAsync continueTask = listTask.get(i).get(name);
			if (continueTask != null) {
				continueTask.continued();
			}
		}
	}

	/**
	 * 取得未完成的下载任务，并将其置于缓冲池中等待 1.在数据库中获得未完成任务 2.取得任务中的源url,并将其加入任务列表中
	 */
	public void getUnfinishedTask() {
		List<Map<String, Object>> taskList;
		try {
			DatabaseAdapter db = DatabaseAdapter.getInstance(mContext);
			taskList = db.queryAllDownLog();

			System.out.println("未完成" + taskList.size());

			Iterator<Map<String, Object>> it = taskList.iterator();
			while (it.hasNext()) {
				Map<String, Object> map = it.next();
				String url = (String) map.get("downurl");
				String pkgName = (String) map.get("package");
				int length = (Integer) map.get("length");
				int countSize = (Integer) map.get("filesize");

				// Rows whose package is already registered are skipped, so calling this again does
				// not register a package twice.
				if (!isAddlistTask(pkgName)) {
					String path = (String) map.get("path");
					DownAsync asyncTask = new DownAsync(url, mContext);
					// Sets the progress percent; for example, length 512 of filesize 2048 gives
					// 25. An unknown filesize (0 or -1) gives 0; the product is taken as a long so
					// files over 21 MB do not overflow.
					asyncTask.setProVal(countSize > 0 ? (int) ((length * 100L) / countSize) : 0);
					// Marked paused before execution; executeContinueDown or executeStartDownFile
					// later calls continued() on it.
					asyncTask.paused = true;
					Map<String, DownAsync> dmap = new Hashtable<String, DownAsync>();
					dmap.put(pkgName, asyncTask);

					listTask.add(dmap);

					asyncTask.executeOnExecutor(Mapplication.getInstance().getThreadPool(), pkgName);
					SoftInfo s = db.queryBoutiqueOneSoftWare(pkgName);

					s.setApkSavePath(path);
					softList.add(s);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 该下载是否已经加入任务列表中
	 */
	private boolean isAddlistTask(String pkgName) {
		boolean added = false;
		Iterator<Map<String, DownAsync>> it = listTask.iterator();
		while (it.hasNext()) {
			Map<String, DownAsync> m = it.next();
			if (m.containsKey(pkgName)) {
				added = true;
				break;
			}
		}
		return added;
	}

	public void ClearDownedFinishTask() {
		Iterator<Map<String, DownAsync>> it = listTask.iterator();
		while (it.hasNext()) {
			Map<String, DownAsync> map = it.next();
			for (Map.Entry<String, DownAsync> m : map.entrySet()) {
				DownAsync da = m.getValue();
				// Only a task at 100 percent counts as finished. Removal goes through the iterator
				// so the outer loop can keep going.
				if (da.getProVal() > 99) {
					it.remove();
					clearSoftList(m.getKey());
					break;
				}
			}
		}

	}

	private void clearSoftList(String pkgName) {
		Iterator<SoftInfo> it = softList.iterator();
		while (it.hasNext()) {
			SoftInfo s = it.next();
			if (s.getPackageName().equals(pkgName)) {
				it.remove();
				break;
			}
		}
	}
}
