package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.CloudRequest;
import com.jallaren.androidbackup.cloud.ListenerGroup;
import com.jallaren.androidbackup.cloud.RequestListener;
import com.jallaren.androidbackup.backup.handler.PackerFactory;
import com.jallaren.androidbackup.http.TransferResult;

class DownloadCallback extends RequestListener {

	final ProtocolBuilder protocol;

	final String fileKey;

	final String account;

	DownloadCallback(ProtocolBuilder protocol, String fileKey) {
		this.protocol = protocol;
		this.fileKey = fileKey;
		this.account = protocol.dispatcher.getUserName();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(long progress, long length) {

		if ((progress - protocol.lastReported) > protocol.reportStep) {
			Bundle data = new Bundle();

			data.putLong("progress_changed", progress - protocol.lastReported);// 每次上报改变的数据
																				// 类型为long
			data.putString("ACCOUNT", account);

			protocol.dispatcher.notifyStatus(data, 61);

			protocol.lastReported = progress;
		} else if(progress == length) {
			Bundle data = new Bundle();

			data.putLong("progress_changed", progress - protocol.lastReported);// 每次上报改变的数据
																				// 类型为long
			data.putString("ACCOUNT", account);

			protocol.dispatcher.notifyStatus(data, 61);
			protocol.lastReported = 0;
			
		}
	}

	@Override
	public void onResult(ListenerGroup group, Bundle data,
			TransferResult resultCode) {

		Logger.logDebug("DownloadProtocol callback--->" + account);
		FileOperation file = null;
		data.putString("ACCOUNT", account);
		protocol.task.setContactName(fileKey);
		if (resultCode == TransferResult.SUCCESS) {

			String path = FileOperation.getInstance(protocol.context)
					.getDownloadDir()
					+ protocol.task.getName();
			long downLoadSize = protocol.task.getTime()
					- protocol.task.getEndTime();
			data.putLong("FILE_SIZE", protocol.task.getTime());
			data.putLong("DOWNLOAD_SIZE", downLoadSize);
			switch (protocol.task.getType()) {
			case 10001: {
				data.putInt("DOWNLOAD_TYPE", 10001);
				file = FileOperation.getInstance(protocol.context);
				if (file.manageFinishedFile(protocol.task)) {
					Logger.logInfo("File.downLoad", "下载成功  "
							+ protocol.task.getType());
					data.putString("FILE_PATH", protocol.task.getAddress());

					protocol.dispatcher.notifyStatus(data, 41);

					ProtocolBuilder.scanMediaFile(protocol.context, protocol.task.getAddress());
				} else {
					Logger.logInfo("File.downLoad", "下载失败  "
							+ protocol.task.getType());
					FileOperation.getInstance(protocol.context).finishDownload(protocol.task,
							protocol.context);
					protocol.dispatcher.notifyStatus(data, 42);
				}
			}
				break;
			case 10002: {
				data.putInt("DOWNLOAD_TYPE", 10002);
				file = FileOperation.getInstance(protocol.context);
				if (file.manageFinishedFile(protocol.task)) {
					Logger.logInfo("File.downLoad", "下载成功  "
							+ protocol.task.getType());
					data.putString("FILE_PATH", protocol.task.getAddress());

					protocol.dispatcher.notifyStatus(data, 41);

					ProtocolBuilder.scanMediaFile(protocol.context, protocol.task.getAddress());
				} else {
					Logger.logInfo("File.downLoad", "下载失败  "
							+ protocol.task.getType());
					FileOperation.getInstance(protocol.context).finishDownload(protocol.task,
							protocol.context);
					protocol.dispatcher.notifyStatus(data, 42);
				}
			}
				break;
			case 10003: {
				data.putInt("DOWNLOAD_TYPE", 10003);
				boolean hasFile = protocol.dispatcher
						.isPending(null);
				// 判断是否是最后一个短消息请求
				if (hasFile) {
					protocol.dispatcher.setResultBundle(data);
					protocol.dispatcher.setExtraInfo(path);
				} else {
					if (PackerFactory.getInstance(protocol.context).exists(path, 10003)) {
						protocol.dispatcher.notifyStatus(data, 44);
					} else {
						protocol.dispatcher.notifyStatus(data, 45);
					}
				}
			}
				break;
			case 10004: {
				data.putInt("DOWNLOAD_TYPE", 10004);
				boolean hasFile = protocol.dispatcher
						.isPending(null);
				if (hasFile) {
					protocol.dispatcher.setRestoreParams(data);
					protocol.dispatcher.setCloudFileUrl(path);
				} else {
					if (PackerFactory.getInstance(protocol.context).exists(path, 10004)) {
						protocol.dispatcher.notifyStatus(data, 46);
					} else {
						protocol.dispatcher.notifyStatus(data, 47);
					}
				}
			}
				break;
			case 10005: {
				data.putInt("DOWNLOAD_TYPE", 10005);
				int code = data.getInt("code");
				Logger.logDebug("contact download code..." + code);
				if (code == 0) {
					if (PackerFactory.getInstance(protocol.context).exists(path, 10005)) {
						Logger.logDebug("contact download success...");
						protocol.dispatcher.notifyStatus(data, 48);
					} else {
						Logger.logDebug("contact download fail..." + code);
						protocol.dispatcher.notifyStatus(data, 49);
					}
				} else {
					Logger.logDebug("contact download fail..." + code);
					protocol.dispatcher.notifyStatus(data, 49);
				}
			}
			default:
				break;
			}

		} else {
			Logger.logInfo("File.downLoad", "连接失败   m_fileInfo.getSize() = "
					+ protocol.task.getTime());
			Logger.logInfo("File.downLoad",
					"连接失败  m_fileInfo.getDownloadSize() = "
							+ protocol.task.getEndTime());
			FileOperation.getInstance(protocol.context).finishDownload(protocol.task,
					protocol.context);
			protocol.dispatcher.notifyStatus(data, 42);
		}

		protocol.dispatcher.getTasks().remove(group);

		// 判断当前要下载的请求是不是电话簿 最后一个请求 如果是需要检查短信 彩信的请求是否完成 如果尚未完成 则需要等待完成后上报结果
		if (protocol.dispatcher.isPending((CloudRequest) group)) {
			protocol.dispatcher.setCurrentTask(null);
			protocol.dispatcher.clearPending();
			// 上报暂存的短消息结果 最后清空短消息相关返回值
			if (protocol.dispatcher.getResultBundle() != null
					&& protocol.dispatcher.getExtraInfo() != null) {
				if (PackerFactory.getInstance(protocol.context).exists(
						protocol.dispatcher.getExtraInfo(), 10003)) {
					protocol.dispatcher.notifyStatus(
							protocol.dispatcher
									.getResultBundle(),
							44);
				} else {
					protocol.dispatcher
							.notifyStatus(
									protocol.dispatcher
											.getResultBundle(),
									45);
				}

				protocol.dispatcher.setResultBundle(null);
				protocol.dispatcher.setExtraInfo(null);
			}
			// 上报暂存的通话记录结果 最后清空通话记录相关返回值
			if (protocol.dispatcher.getRestoreParams() != null
					&& protocol.dispatcher.getCloudFileUrl() != null) {
				if (PackerFactory.getInstance(protocol.context).exists(
						protocol.dispatcher.getCloudFileUrl(), 10004)) {
					protocol.dispatcher
							.notifyStatus(
									protocol.dispatcher
											.getRestoreParams(),
									46);
				} else {
					protocol.dispatcher
							.notifyStatus(
									protocol.dispatcher
											.getRestoreParams(),
									47);
				}

				protocol.dispatcher.setRestoreParams(null);
				protocol.dispatcher.setCloudFileUrl(null);
			}
		}

		if (protocol.dispatcher.getTasks().size() == 0) {
			protocol.dispatcher.finish();
			protocol.dispatcher.notifyStatus(data, 43);
		}
		Logger.logDebug("DownloadProtocol m_restore.getFileProtocol().size()--->"
				+ protocol.dispatcher.getTasks().size());
	}
}
