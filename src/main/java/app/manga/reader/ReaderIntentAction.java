/*
 * Binds two actions to the activity. MangaReaderContent uses kind 1 as the reader screen's close
 * callback, and kind 0 returns Koin parameters built from the launching intent.
 */
package app.manga.reader;

import com.example.myapplication.manga.ui.MangaReaderActivity;

import org.koin.core.parameter.ParametersHolderKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 builds the reader key from the launching intent, any other kind closes the activity.
 */
public final class ReaderIntentAction implements Function0 {
    public final int kind;
    public final MangaReaderActivity activity;

    public ReaderIntentAction(MangaReaderActivity mangaReaderActivity, int kind) {
        this.kind = kind;
        this.activity = mangaReaderActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        MangaReaderActivity mangaReaderActivity = this.activity;
        switch (i) {
            case 0:
                MangaReaderActivity.Companion companion = MangaReaderActivity.Companion;
                // A missing extra becomes an empty string. The parameters therefore always hold
                // two non-null strings, in the order anime id, then chapter key.
                String stringExtra = mangaReaderActivity.getIntent().getStringExtra("manga_anime_id");
                if (stringExtra == null) {
                    stringExtra = "";
                }
                String stringExtra2 = mangaReaderActivity.getIntent().getStringExtra("manga_chapter_key");
                return ParametersHolderKt.parametersOf(stringExtra, stringExtra2 != null ? stringExtra2 : "");
            default:
                MangaReaderActivity.Companion companion2 = MangaReaderActivity.Companion;
                mangaReaderActivity.finish();
                return Unit.INSTANCE;
        }
    }
}
