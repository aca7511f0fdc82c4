package app.episodes;

import com.example.myapplication.domain.seasons.SeasonInfo;

import java.io.IOException;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;

/**
 * One Function0 shared by three actions, picked by kind: 0 selects an episode, 1 opens or
 * downloads it, any other value cancels a pushed HTTP/2 stream. owner and info are cast per kind,
 * so a kind must match the constructor that set it.
 */
public final class SeasonAction implements Function0 {
    public final int kind;
    public final Object owner;
    public final Object info;
    public final int number;

    public SeasonAction(SeasonViewModel owner, SeasonInfo info, int number, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.info = info;
        this.number = number;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((SeasonViewModel) this.owner).selectEpisode((SeasonInfo) this.info, this.number);
                return Unit.INSTANCE;
            case 1:
                // A downloaded episode is opened from its file; a missing or failed one is downloaded again.
                SeasonViewModel seasonViewModel = (SeasonViewModel) this.owner;
                SeasonInfo info = (SeasonInfo) this.info;
                int episodeNumber = this.number;
                seasonViewModel.getClass();
                EpisodeKey episodeKey = new EpisodeKey(info.seasonNumber, episodeNumber);
                EpisodeSource episodeSource = seasonViewModel.getEpisodeSource(episodeKey);
                if (episodeSource instanceof DownloadedFile) {
                    seasonViewModel.openDownloadedFile(episodeKey, ((DownloadedFile) episodeSource).filePath);
                } else if (episodeSource instanceof DownloadCompleted) {
                    seasonViewModel.openDownloadedFile(episodeKey, ((DownloadCompleted) episodeSource).filePath);
                } else if (episodeSource.equals(NoRating.INSTANCE) || (episodeSource instanceof FailedState)) {
                    seasonViewModel.startDownload(new DownloadEpisode(info, episodeNumber), info, episodeNumber, false);
                } else if (!episodeSource.equals(DownloadQueued.INSTANCE) && !(episodeSource instanceof DownloadingState)) {
                    throw new NoWhenBranchMatchedException(0);
                }
                return Unit.INSTANCE;
            default:
                // Reports the pushed request, then cancels the pushed stream.
                Http2Connection http2Connection = (Http2Connection) this.owner;
                int streamId = this.number;
                List requestHeaders = (List) this.info;
                // The observer is told about the request before the stream is reset.
                http2Connection.pushObserver.onRequest(streamId, requestHeaders);
                try {
                    if (0 != 0) {
                        throw (IOException) null;
                    }
                    // The push id is removed from currentPushRequests only after the reset is
                    // written, under the connection lock; if the write throws IOException, the id
                    // stays and the error is dropped.
                    http2Connection.writer.rstStream(streamId, ErrorCode.CANCEL);
                    synchronized (http2Connection) {
                        http2Connection.currentPushRequests.remove(Integer.valueOf(streamId));
                    }
                } catch (IOException ignored) {
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Always sets kind 2, which takes the push-cancel branch.
     */
    public SeasonAction(Http2Connection connection, int streamId, List requestHeaders) {
        this.kind = 2;
        this.owner = connection;
        this.number = streamId;
        this.info = requestHeaders;
    }
}
