/*
 * Function0 bound to a MediaDownloadWorker whose invoke does one of two jobs, chosen by kind. Kind
 * 0 builds an OkHttpClient for downloads. Any other kind acts as a cancel check: it returns false
 * while the job may continue and throws JobCancelledException otherwise, which SegmentDownloadTask
 * rethrows without retrying.
 */
package app.hls;

import com.example.myapplication.media.download.MediaDownloadWorker;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

public final class WorkerSupplier implements Function0 {
   // 0 builds the download HTTP client, otherwise checks whether the job was cancelled
   public final int kind;
   public final MediaDownloadWorker worker;

   public WorkerSupplier(MediaDownloadWorker worker, int kind) {
      this.kind = kind;
      this.worker = worker;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0: {
            OkHttpClient baseClient = (OkHttpClient)((Lazy)this.worker.httpClient).getValue();
            // Starts from the worker's lazily built client so its other settings carry over, then
            // sets the timeouts. Connect gets 30 s, read and write get 60 s, and callTimeout 0
            // removes the overall call limit so long transfers are not cut off.
            OkHttpClient.Builder builder = new OkHttpClient.Builder(baseClient);
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(30L, unit);
            builder.readTimeout(60L, unit);
            builder.writeTimeout(60L, unit);
            builder.callTimeout(0L, unit);
            builder.retryOnConnectionFailure(true);
            return builder.build();
         }
         default: {
            ConcurrentHashMap stateFlows = DownloadStateRegistry.stateFlows;
            String jobId = this.worker.getInputData().getString("job_id");
            // A missing job_id maps to the empty string because ConcurrentHashMap key sets reject
            // null lookups.
            String key = jobId == null ? "" : jobId;
            // The job counts as cancelled if its id is in activeJobIds or if the worker has been
            // stopped.
            if (DownloadStateRegistry.activeJobIds.contains(key) || this.worker.isStopped()) {
               throw sneakyThrow(new JobCancelledException());
            }
            return Boolean.FALSE;
         }
      }
   }

   // rethrows a checked exception from a method that cannot declare it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
