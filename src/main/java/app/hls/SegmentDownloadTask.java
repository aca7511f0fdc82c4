/*
 * Downloads one HLS segment by index through a SegmentFetcher, making up to four attempts on
 * IOException. Cancellation is polled through cancelCheck before each attempt and rethrown at
 * once, never retried. Every failed attempt sets the shared failedFlag. After four failures the
 * task throws an IOException that wraps the last error.
 */
package app.hls;

import android.util.Log;

import com.example.myapplication.media.source.VetroVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

public final class SegmentDownloadTask implements Callable {
   public final SegmentFetcher downloader;
   public final ArrayList segmentUrls;
   public final int segmentIndex;
   public final VetroVideo video;
   public final Function0 cancelCheck;
   public final AtomicBoolean failedFlag;

   public SegmentDownloadTask(SegmentFetcher downloader, ArrayList segmentUrls, int segmentIndex, VetroVideo video, Function0 cancelCheck, AtomicBoolean failedFlag) {
      this.downloader = downloader;
      this.segmentUrls = segmentUrls;
      this.segmentIndex = segmentIndex;
      this.video = video;
      this.cancelCheck = cancelCheck;
      this.failedFlag = failedFlag;
   }

   @Override
   public final Object call() throws Exception {
      String url = (String)this.segmentUrls.get(this.segmentIndex);
      Throwable lastError = null;

      for(int attempt = 0; attempt < 4; ++attempt) {
         // Polled before every attempt so a cancelled job stops before making another request. A
         // check may also throw on its own rather than return true.
         if ((Boolean)this.cancelCheck.invoke()) {
            throw new DownloadCancelledException();
         }

         try {
            return this.downloader.fetch(url, this.video, this.cancelCheck);
         } catch (DownloadCancelledException | JobCancelledException e) {
            throw e;
         } catch (IOException e) {
            Throwable error = e;
            lastError = e;
            // Set on any failed attempt, even if a later retry succeeds.
            this.failedFlag.set(true);

            // Errors raised while logging are swallowed so they cannot break out of the retry
            // loop.
            try {
               int attemptNumber = attempt + 1;
               String message = ((Throwable)error).getMessage();
               if (message == null) {
                  message = ((Throwable)error).getClass().getSimpleName();
               }

               Log.w("HlsSegmentDownloader", "segment " + this.segmentIndex + " attempt " + attemptNumber + "/" + 4 + " failed: " + message);
            } catch (Throwable logError) {
               ResultKt.createFailure(logError);
            }

            // linear backoff between attempts
            if (attempt < 3) {
               // Waits 800, 1600 and then 2400 ms after attempts one to three. There is no wait
               // after the fourth failure, because the loop ends there.
               Thread.sleep((long)((attempt + 1) * 800));
            }
         }
      }

      String message;
      // Reached only after four caught IOExceptions, so lastError is set. The text uses its
      // message, or its simple class name when that message is null.
      if (lastError != null) {
         String errorMessage = lastError.getMessage();
         if (errorMessage != null) {
            message = errorMessage;
            throw new IOException("Сегмент " + this.segmentIndex + " не скачался за 4 попыток: " + message, lastError);
         }
      }

      if (lastError != null) {
         message = lastError.getClass().getSimpleName();
      } else {
         message = null;
      }

      if (message == null) {
         message = "";
      }

      throw new IOException("Сегмент " + this.segmentIndex + " не скачался за 4 попыток: " + message, lastError);
   }

}
