/*
 * Records speech through a cloud speech recognizer, converts the saved PCM recording to an AMR
 * file, uploads it through an SDK, and plays back or downloads voice files, reporting each outcome
 * to Lua through UnityUtils events. The overloads that take a JSONArray unpack their arguments and
 * turn boolean results into "true" or "false" strings. startTalk stores the role and server ids
 * that uploadMP3 later reads, and setParam points the recognizer at pcmUrl. When the final result
 * arrives, RecoListener converts that file and uploads the AMR. Recognized text builds up in
 * resultsText until the next startTalk clears it.
 */
package com.zero.manager.speech;

import android.app.Activity;
import android.media.AmrInputStream;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;
import com.zero.tools.ZLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechManager extends BaseManager {

	private SpeechRecognizer mIat;

	private RecoListener mRecoListener;

	private MediaPlayer mp;

	private String resultsText;
	private String mRoleId = "";
	private String mServerId = "";
	/**
	 * This default is replaced in the constructor by a folder under the activity's external cache
	 * directory.
	 */
	private String voicePath = Environment.getExternalStorageDirectory()
			+ "/UnityVoice/";
	/**
	 * These paths are computed from the default voicePath when the fields are initialised, so the
	 * constructor has to rebuild both after it changes voicePath.
	 */
	private String pcmUrl = voicePath + "pcmFile.pcm";
	private String amrUrl = voicePath + "amrFile.amr";

	/**
	 * These values go out as the first element of the array that speechReturn sends.
	 */
	public static int INIT = 0;
	public static int ONRESULT = 1;
	public static int PLAYCOMPLETION = 2;

	// serverId, vcode, fileName
	public String downloadMP3(JSONArray args) throws JSONException {
		final String serverId = args.getString(0);
		final String vcode = args.getString(1);
		final String fileName = args.getString(2);
		
		// The file name is appended directly to the voice folder, so "a.amr" becomes voicePath +
		// "a.amr".
		String savePath = GetVoicePath() + fileName;
		if(SsjjFNSDK.getInstance().isSurportFunc("downloadVoice"))
		{
			SsjjFNParams params = new SsjjFNParams();
			params.add("serverId", serverId);
			params.add("vcode", vcode);
			params.add("savePath", savePath);
			
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "downloadVoice", params, new SsjjFNListener() {
				
				@Override
				public void onCallback(int type, String message, SsjjFNParams params) {
					if(type == 0)
					{
						String savePath = params.get("savePath");
						fnServerReturn(2, 0, savePath, vcode);
					}
					else{
						fnServerReturn(2, 1, message, vcode);
					}
				}
			});
		}
		
		return "true";
	}

	// startRecord
	// roleId, serverId
	public String startTalk(JSONArray args) throws JSONException {
		String roleId = args.getString(0);
		String serverId = args.getString(1);
		return startTalk(roleId, serverId) ? "true" : "false";
	}

	// stop talk
	public String stopTalk(JSONArray args) throws JSONException {
		return stopTalk() ? "true" : "false";
	}

	// cancel talk
	public String cancelTalk(JSONArray args) throws JSONException {
		return cancelTalk() ? "true" : "false";
	}

	public String playVoice(JSONArray args) throws JSONException {
		String path = args.getString(0);
		return playVoice(path) ? "true" : "false";
	}

	public String stopVoice(JSONArray args) throws JSONException {
		return stopVoice() ? "true" : "false";
	}

	public String getResultString(JSONArray args) throws JSONException {
		return getResultsText();
	}

	public SpeechManager() {
		Activity act = UnityPlayer.currentActivity;
		SpeechUtility.createUtility(act, "appid=YOUR_IFLYTEK_APP_ID");
		mIat = SpeechRecognizer.createRecognizer(act, null);

		voicePath = act.getExternalCacheDir() + "/UnityVoice/";
		pcmUrl = voicePath + "pcmFile.pcm";
		amrUrl = voicePath + "amrFile.amr";
	}

	public boolean startTalk(String roleId, String serverId) {
		mRoleId = roleId;
		mServerId = serverId;

		resultsText = "";

		// The old recording is removed so that the recognizer writes a fresh file at this path.
		File file = new File(pcmUrl);
		if (file.exists())
			file.delete();

		setParam();

		// One listener is created and reused across sessions.
		if (mRecoListener == null)
			mRecoListener = new RecoListener();

		// Reports success only when startListening returns 0.
		int ret = mIat.startListening(mRecoListener);
		return (ret == 0);
	}

	public boolean stopTalk() {
		mIat.stopListening();

		return true;
	}

	public boolean cancelTalk() {
		mIat.cancel();

		return true;
	}

	public String getResultsText() {
		return resultsText;
	}

	/**
	 * The player is created once and kept. On completion it resets and sends PLAYCOMPLETION with
	 * 0. On an IOException it sends PLAYCOMPLETION with 1 and returns false.
	 */
	public boolean playVoice(String url) {
		boolean r = true;
		if (mp == null) {
			mp = new MediaPlayer();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.reset();
					speechReturn(PLAYCOMPLETION, 0);
				}
			});
		}

		try {
			// A reset puts a reused player back in its idle state, so setDataSource can be called
			// again after earlier playback.
			mp.reset();
			mp.setDataSource(url);
			mp.prepare();
			mp.setVolume(100, 100);
			mp.start();
		} catch (IOException e) {
			speechReturn(PLAYCOMPLETION, 1);
			e.printStackTrace();
			r = false;
		}

		return r;
	}

	/**
	 * Returns false when no player exists yet or when nothing is playing.
	 */
	public boolean stopVoice() {
		boolean r = true;
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			} else {
				r = false;
			}
		} else { // 未播放
			r = false;
		}

		return r;
	}

	/**
	 * Failures are only logged. The listener still reports a result and uploads amrpath
	 * afterwards.
	 */
	private void pcm2Amr(String pcmpath, String amrpath) {
		try {

			InputStream inputStream = new FileInputStream(pcmpath);
			InputStream amrInputStream;
			// read() end-of-data value differs between the two stream implementations
			int ret = -1;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
				amrInputStream = new AmrInputStream(inputStream);
				ret = 0;
			} else {
				amrInputStream = new MyAmrInputStream(inputStream);
			}

			File amrFile = new File(amrpath);
			if (amrFile.exists()) {
				amrFile.delete();
			}
			OutputStream outputStream = new FileOutputStream(amrFile);
			byte[] data = new byte[4096];

			// AMR file header "#!AMR\n"
			outputStream.write(35);
			outputStream.write(33);
			outputStream.write(65);
			outputStream.write(77);
			outputStream.write(82);
			outputStream.write(10);

			// The loop stops when read returns a value at or below ret. With AmrInputStream (ret
			// 0) a read of 0 ends it. With MyAmrInputStream (ret -1) it runs until -1.
			for (int len = amrInputStream.read(data); len > ret; len = amrInputStream
					.read(data)) {
				outputStream.write(data, 0, len);
			}

			outputStream.close();
			amrInputStream.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			ZLogger.Warning("FileNotFoundException" + e.getMessage());
		} catch (IOException e) {
			ZLogger.Warning("IOException" + e.getMessage());
		}

	}

	/**
	 * Only onResult and onVolumeChanged send anything to Lua.
	 */
	class RecoListener implements RecognizerListener {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
			if (error.getErrorCode() == 10118) { // 当没有说话时
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is parsed and appended, so the text grows across calls until
			// isLast.
			resultsText += JsonParser.parseIatResult(results.getResultString());

			if (isLast) {
				// Conversion runs before the upload so that the AMR file exists when uploadMP3
				// hands its path to the SDK.
				pcm2Amr(pcmUrl, amrUrl);
				speechReturn(ONRESULT, 0);
				uploadMP3(amrUrl);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			volumeChanged(volume);
		}
	}

	/**
	 * Must run before startListening, because it sets the recording path and format that pcm2Amr
	 * later reads.
	 */
	private boolean setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		mIat.setParameter("language", "zh_cn");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "4000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "1");
		// 8000 Hz matches the narrowband input that AmrInputStream encodes.
		mIat.setParameter("sample_rate", "8000");
		// 设置音频保存路径
		mIat.setParameter("audio_format", "pcm");
		// This is the PCM file that startTalk deletes and that pcm2Amr converts.
		mIat.setParameter("asr_audio_path", pcmUrl);
		mIat.setParameter("request_audio_focus", "false");

		mIat.setParameter("volume", "100");

		return true;
	}

	public String getServerId() {
		return mServerId;
	}

	public String getRoleId() {
		return mRoleId;
	}

	public String GetVoicePath() {
		return voicePath;
	}

	/**
	 * Sends the ids stored by the latest startTalk. On success it reports type 0 with the returned
	 * vcode as data and "success" in the last slot. On failure it reports the message and "error".
	 * If "uploadVoice" is unsupported, nothing is reported.
	 */
	public void uploadMP3(String voicePath) {
		final String roleId = getRoleId();
		final String serverId = getServerId();
		
		if (SsjjFNSDK.getInstance().isSurportFunc("uploadVoice")) {
			SsjjFNParams params = new SsjjFNParams();
			params.add("roleId", roleId);
			params.add("serverId", serverId);
			params.add("voicePath", voicePath);
			
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,
					"uploadVoice", params, new SsjjFNListener() {

						@Override
						public void onCallback(int type, String message,
								SsjjFNParams params) {
							// 回调 int 0 成功，1失败；String 描述；Object成功时返回参数对象；
							if (type == 0) {
								String vcode = params.get("vcode");
								fnServerReturn(0, 0, vcode, "success");
							} else {
								fnServerReturn(0, 1, message, "error");
							}
						}
					});
		}

	}

	public void fnServerReturn(int type, int returnType, String data,
			String vcode) {
		// Builds a JSON array with the texts quoted and escaped, for example type 2, returnType
		// 0, data "a1" and vcode "v1" gives [2,0,"a1","v1"].
		String param = "[" + type + "," + returnType + "," + JSONObject.quote(String.valueOf(data))
				+ "," + JSONObject.quote(String.valueOf(vcode)) + "]";
		// The first element tells Lua which SDK call answered: 0 for upload, 2 for download.
		UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN",
				param);
	}

	public void speechReturn(int type, int returnType) {
		// For example, ONRESULT with 0 gives "[1,0]".
		String param = "[" + type + "," + returnType + "]";

		UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN",
				param);
	}
	
	public void volumeChanged(int volumn){
		// The volume goes out as a bare number string, for example 57 becomes "57".
		String param = "" + volumn;
		
		UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_VOLUME_CHANGED", param);
	}
}
