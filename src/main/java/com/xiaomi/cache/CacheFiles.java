/*
 * Persists counter statistics as text lines, one per counter: a key built from four record fields,
 * then a count-and-duration pair, with a separate lock file serializing access. writeRecords takes
 * the lock and loads existing lines through readMap. It adds each incoming record onto the stored
 * pair with the same key and rewrites the whole file through writeMap. readRecords takes a lock
 * the same way, rebuilds CounterRecord objects line by line via parseRecord and parseLongPair, and
 * returns them as JSON strings, skipping lines that fail to parse.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.FileHelper;

import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CounterRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CacheFiles {

	/**
	 * Joins appId, eventType, sdkCode and counterType in the order parseRecord reads them back, so
	 * records with equal fields share one file line and one cache slot.
	 */
	public static String buildKey(CounterRecord record) {
		String separator = StringDecryptor._se_v1("").intern();
		return record.appId + separator + record.eventType + separator + record.sdkCode + separator + record.counterType;
	}

	/**
	 * Returns an empty list, not null, for an empty or missing path; after an exception it returns
	 * whatever was parsed before it.
	 */
	public static List<String> readRecords(String path) {
		List<String> records = new ArrayList<String>();
		if (TextUtils.isEmpty(path) || (!new File(path).exists())) {
			return records;
		}
		File lockFile = null;
		RandomAccessFile file = null;
		FileLock lock = null;
		BufferedReader buffReader = null;
		try {
			// a separate lock file guards the record file against concurrent access
			lockFile = new File(path + StringDecryptor._se_v1("").intern());
			FileHelper.ensureFileExists(lockFile);
			file = new RandomAccessFile(lockFile, StringDecryptor._se_v1("").intern());
			FileChannel channel = file.getChannel();
			// Blocks until no other holder of the same lock file has it, so the record file is not
			// rewritten mid-read.
			lock = channel.lock();
			buffReader = new BufferedReader(new FileReader(path));
			String str = null;
			while ((str = buffReader.readLine()) != null) {
				String[] parts = str.split(StringDecryptor._se_v1("").intern());
				if (parts.length >= 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
					CounterRecord record = parseRecord(parts[0]);
					long[] stats;
					// parseLongPair returns null only on a parse error, so a stats part that
					// splits into fewer than two pieces keeps the line with count and duration of
					// zero.
					if (record != null && (stats = parseLongPair(parts[1])) != null) {
						record.count = stats[0];
						record.duration = stats[1];
					} else {
						record = null;
					}
					if (record != null) {
						records.add(record.toJsonString());
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (lock != null && lock.isValid()) {
				try {
					lock.release();
				} catch (IOException e) {
					Logger.logException(e);
				}
			}
			FileHelper.closeQuietly(file);
			FileHelper.closeQuietly(buffReader);
			if (lockFile != null) {
				// The lock file is removed only after the lock is released and both streams are
				// closed.
				lockFile.delete();
			}
		}
		return records;
	}

	/**
	 * Replaces the file with one line per entry, in HashMap iteration order, which is not stable;
	 * a null or empty map returns early and leaves any existing file untouched.
	 */
	private static void writeMap(String path, HashMap<String, String> map) {
		if (TextUtils.isEmpty(path) || map == null || map.size() == 0) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		BufferedWriter buffWriter = null;
		try {
			buffWriter = new BufferedWriter(new FileWriter(file));
			String info = null;
			for (String key : map.keySet()) {
				String value = map.get(key);
				info = key + StringDecryptor._se_v1("").intern() + value;
				buffWriter.write(info);
				buffWriter.newLine();
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			FileHelper.closeQuietly(buffWriter);
		}
	}

	/**
	 * The path names the counter file itself. For a key stored with count 5 and duration 100, an
	 * incoming count 2 and duration 30 is written back as 7 and 130. Records with an empty key, a
	 * count of zero or less, or a negative duration are skipped.
	 */
	public static void writeRecords(String recordDirPath, BaseRecord[] records) {
		if (records.length <= 0 || TextUtils.isEmpty(recordDirPath)) {
			return;
		}
		File lockFile = null;
		RandomAccessFile file = null;
		FileLock fileLock = null;
		try {
			lockFile = new File(recordDirPath + StringDecryptor._se_v1("").intern());
			FileHelper.ensureFileExists(lockFile);
			file = new RandomAccessFile(lockFile, StringDecryptor._se_v1("").intern());
			FileChannel fileChannel = file.getChannel();
			fileLock = fileChannel.lock();
			HashMap<String, String> fileMap = readMap(recordDirPath);
			for (BaseRecord record : records) {
				if (record == null) {
					continue;
				}
				String key = buildKey((CounterRecord) record);
				long count = ((CounterRecord) record).count;
				long duration = ((CounterRecord) record).duration;
				if (TextUtils.isEmpty(key) || (count <= 0 || duration < 0)) {
					continue;
				}
				String fileValue = fileMap.get(key);
				if (TextUtils.isEmpty(fileValue)) {
					fileMap.put(key, new StringBuilder().append(count)
							.append(StringDecryptor._se_v1("").intern()).append(duration)
							.toString());
					continue;
				}
				long fileCount = -1;
				long fileDuration = -1;
				long[] numbers = parseLongPair(fileValue);
				// add the values already stored in the file
				if (numbers != null && numbers[0] > 0 && numbers[1] >= 0) {
					fileCount = numbers[0];
					fileDuration = numbers[1];
					fileCount = count + fileCount;
					fileDuration = duration + fileDuration;
					fileMap.put(
							key,
							new StringBuilder().append(fileCount)
									.append(StringDecryptor._se_v1("").intern()).append(fileDuration)
									.toString());
					continue;
				}
				fileMap.put(key, new StringBuilder().append(count)
						.append(StringDecryptor._se_v1("").intern()).append(duration)
						.toString());
			}
			writeMap(recordDirPath, fileMap);
		} catch (Throwable e) {
			// A failure inside the loop leaves the file unchanged, because writeMap runs only
			// after the whole batch is merged.
			Logger.logMessage(StringDecryptor._se_v1("").intern());
		}finally {
			try {
				if (fileLock!=null&&fileLock.isValid()) {
					fileLock.release();
				}
			} catch (IOException e) {
				Logger.logException(e);
			}
			FileHelper.closeQuietly(file);
		}
	}


	/**
	 * Parses the first two trimmed pieces as longs; fewer than two pieces leave both at zero,
	 * while a null input or a non-numeric piece logs and returns null.
	 */
	private static long[] parseLongPair(String str) {
		long result[] = new long[2];
		try {
			String info[] = str.split(StringDecryptor._se_v1("").intern());
			if (info.length >= 2) {
				result[0] = Long.parseLong(info[0].trim());
				result[1] = Long.parseLong(info[1].trim());
			}
		} catch (Exception e) {
			result = null;
			Logger.logException(e);
		}
		return result;
	}

	/**
	 * Reads without locking; its only caller, writeRecords, already holds the lock. A missing file
	 * gives an empty map, and a duplicate key keeps the later line's value.
	 */
	private static HashMap<String, String> readMap(String filepath) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(filepath) || (!new File(filepath).exists())) {
			return map;
		}
		BufferedReader buffReader = null;
		try {
			buffReader = new BufferedReader(new FileReader(filepath));
			String str = null;
			String info[] = null;
			while ((str = buffReader.readLine()) != null) {
				info = str.split(StringDecryptor._se_v1("").intern());
				if (info.length >= 2 && !TextUtils.isEmpty(info[0]) && !TextUtils.isEmpty(info[1])) {
					map.put(info[0], info[1]);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			FileHelper.closeQuietly(buffReader);
		}
		return map;
	}

	/**
	 * Returns null unless the text splits into at least four non-empty fields; appId, sdkCode and
	 * counterType are parsed as integers.
	 */
	private static CounterRecord parseRecord(String recordText) {
		CounterRecord record = null;
		try {
			String parts[] = (TextUtils.isEmpty(recordText) ? null
					: recordText.split(StringDecryptor._se_v1("").intern()));
			if (parts != null && parts.length >= 4) {
				if (!TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])
						&& !TextUtils.isEmpty(parts[2]) && !TextUtils.isEmpty(parts[3])) {
					record = new CounterRecord();
					record.appId = Integer.parseInt(parts[0]);
					record.eventType = parts[1];
					record.sdkCode = Integer.parseInt(parts[2]);
					record.counterType = Integer.parseInt(parts[3]);
				}
			}
		} catch (Exception e) {
			Logger.logMessage(StringDecryptor._se_v1("").intern());
		}
		return record;
	}

}
