/*
 * Compresses a video into an output file as a queued background task and reports the outcome
 * through two abstract hooks that subclasses implement. execute configures a VideoCompressor with
 * the requested size and bit rate, a fixed frame rate and quality, and no overwriting of an
 * existing file, then runs it on the calling thread. A non-empty output is registered with
 * VideoFileUtils and an empty one is deleted; either way onCompressed is then called. Any
 * throwable deletes the output and reports its message through onFailed. The task is tagged and
 * queued at priority 10.
 */
package com.garlevio.android.voicestorm.jobs;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.submit.BackgroundTask;
import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.android.voicestorm.video.VideoCompressor;
import com.garlevio.android.voicestorm.video.VideoFileUtils;
import com.garlevio.android.voicestorm.video.VideoInput;

import java.io.File;

public abstract class VideoCompressJob extends BackgroundTask {
	private final int width;
	private final int height;
	private int bitRate;
	private VideoInput input;
	private File outputFile;
	private VideoCompressor.Listener listener;

	public VideoCompressJob(String tag, VideoInput input, File outputFile, int width, int height, int bitRate) {
		super(tagged(10, tag));
		this.input = input;
		this.outputFile = outputFile;
		this.width = width;
		this.height = height;
		this.bitRate = bitRate;
	}

	private static Params tagged(int priority, String tag) {
		Params jobParams = new Params(priority);
		jobParams.addTags(new String[]{tag});
		return jobParams;
	}

	/**
	 * The listener takes effect only if it is set before execute runs, because execute is the only
	 * place it is handed to the compressor.
	 */
	public void setListener(VideoCompressor.Listener listener) {
		this.listener = listener;
	}

	@Override
	public void execute() {
		
		VideoCompressor compressor = new VideoCompressor();
		compressor.setInput(input);
		compressor.setOutputFile(outputFile);
		compressor.setAllowOverwrite(false);
		compressor.setSize(width, height);
		compressor.setBitRate(bitRate);
		compressor.setFrameRate(30);
		compressor.setQuality(5);

		if (listener != null) compressor.setListener(listener);
		try {
			long start = System.currentTimeMillis();
			compressor.compress();
			// If no file exists after compress, nothing is registered or deleted, yet onCompressed
			// is still called with outputFile.
			if (outputFile.exists()) {
				if (0 < outputFile.length()) {
					VideoFileUtils.register(VideoInput.fromFile(outputFile));
				} else {
					// something went wrong
					// just clean up the file
					outputFile.delete();
				}
			}
			Log.d("CompressVideoJob", "onRun: compression completed successfully in " + DateFormatter.format(System.currentTimeMillis() - start));
			onCompressed(input.getUri(), outputFile);
		} catch (Throwable e) {
			Log.e("CompressVideoJob", "onRun: compression failed for video: " + input, e);
			// clean up after failure
			outputFile.delete();
			outputFile = null;
			// onFailed receives e.getMessage(), which is null for a throwable created without a
			// message.
			onFailed(e.getMessage());
		}
	}

	public abstract void onCompressed(Uri inputUri, File compressedFile);

	public abstract void onFailed(String message);

	@Override
	protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
		Log.d("CompressVideoJob", "onCancel: cancelReason: " + cancelReason + ", throwable: " + throwable);
	}
}
