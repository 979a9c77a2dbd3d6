/*
 * Resolves the app's channel id once per process and caches it in a static field. loadChannelId
 * reads the first line of the ChannelConfig.ini asset, Base64-decodes and decrypts it, and expects
 * text of the form channelId=<id>. An asset id of SD_1 is used directly. Otherwise an id in the
 * config file under the lizi files dir wins, and when that file yields none the raw asset line is
 * written there. Any empty or unreadable result falls back to SD_1.
 */
package com.welvotro.statlogger.channel;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.welvotro.util.Base64Decoder;
import com.welvotro.util.FileUtils;
import com.welvotro.util.StorageUtil;
import com.welvotro.util.TextCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ChannelIdHelper
{
	/**
	 * Cached result; once set, loadChannelId returns it without reading assets or files again.
	 */
	public static String channelId;
	public byte[] data;

	public ChannelIdHelper()
	{
	}

	public ChannelIdHelper(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Returns null when the lizi files dir is unavailable, otherwise the config file path even if
	 * the file does not exist yet.
	 */
	public static File getConfigFile() {
		String lizi = StorageUtil.getLiziFilesDir();
		String path = lizi != null ? lizi + "/.lizi/" + "lzgifnoc.ini": null;
		return path != null ? new File(path) : null;
	}

	// assets中为SD_1时直接使用；否则优先使用存储中的配置文件，文件没有渠道号时把assets的内容写入文件
	public static String loadChannelId(Context context)
	{
		if (null == channelId) {
			String content = readChannelIdFromAssets(context);
			String id = decodeChannelId(content);
			if ("SD_1".equals(id)) {
				setChannelId("SD_1");
				return "SD_1";
			}
			File configFile = getConfigFile();
			String fileChannelId = readChannelIdFromFile(configFile);
			// Writes the still-encoded asset line, not the decoded id, so the file holds the
			// format readChannelIdFromFile decrypts.
			if ((fileChannelId == null) && (id != null)) {
				FileOutputStream outputStream = null;
				try {
					// The file object is rebuilt after the .lizi directory is created.
					if (!configFile.exists()) {
						String parentFile = StorageUtil.getLiziFilesDir();
						String lizi = parentFile != null ? parentFile + "/.lizi/" :null;
						FileUtils.createParentDirs(lizi);
						configFile = new File(lizi, "lzgifnoc.ini");
					}
					outputStream = new FileOutputStream(configFile.getAbsoluteFile());
					outputStream.write(content.getBytes("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

			} else {
				// Reached when the file has an id, which then overrides the asset's, or when
				// neither source has one, so null goes to setChannelId and becomes SD_1.
				id = fileChannelId;
			}
			setChannelId(id);
		}
		return channelId;
	}

	/**
	 * Returns null for a missing, empty or undecryptable file, or one whose decoded text lacks the
	 * channelId= prefix.
	 */
	public static String readChannelIdFromFile(File file) {
		if (file != null && file.exists()) {
			String content = readFirstLine(file);
			if (!TextUtils.isEmpty(content)) {
				content = decryptConfig(content);
			} else {
				content = null;
			}
			return parseChannelId(content);
		}
		return null;
	}

	/**
	 * Null or empty ids become SD_1, so channelId is not null after loadChannelId.
	 */
	public static void setChannelId(String id) {
		if (TextUtils.isEmpty(id))
			channelId = "SD_1";
		else
			channelId = id;
	}

	/**
	 * Returns only the asset's first line, or null if the asset is missing, unreadable or starts
	 * with an empty line.
	 */
	public static String readChannelIdFromAssets(Context context) {

		String line = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			AssetManager assetManager = context.getResources().getAssets();
			inputStreamReader = new InputStreamReader(assetManager.open("ChannelConfig.ini"), "UTF-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			String readLine = bufferedReader.readLine();
			if ((readLine != null) && (readLine.length() > 0))
				line = readLine;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			//关闭资源
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}

	/**
	 * Same first-line rule as the asset reader; any read error yields null.
	 */
	public static String readFirstLine(File file) {
		String line = null;
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {
			fileReader = new FileReader(file);
			bufferedReader = new BufferedReader(fileReader);
			String readLine = bufferedReader.readLine();
			if ((readLine != null) && (readLine.length() > 0)) {
				line = readLine;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}

	public static String decodeChannelId(String content) {
		String id = null;
		if (content != null) {
			content = decryptConfig(content);
			id = parseChannelId(content);
		}
		return id;
	}

	/**
	 * Base64 input is decoded, then decrypted by TextCodec; null input or any thrown error returns
	 * null.
	 */
	public static String decryptConfig(String content) {
		String decrypted = null;
		try {
			if (content != null) {
				decrypted = TextCodec.decryptToString(Base64Decoder.decode(content));
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return decrypted;
	}

	/**
	 * Keeps only what follows the prefix, e.g. channelId=abc gives abc; text without the prefix
	 * gives null.
	 */
	public static String parseChannelId(String content) {
		String id = null;
		if (!TextUtils.isEmpty(content)) {
			if (content.startsWith("channelId=")) {
				id = content.substring("channelId=".length());
			}
		}
		return id;
	}
}
