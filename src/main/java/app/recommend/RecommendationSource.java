package app.recommend;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.anilist.Language;

import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;

public interface RecommendationSource {
    /**
     * Both defaults return an empty list, so an implementation only has to override fetchItems and
     * the abstract members.
     */
    default Object fetchExtra(ContentType contentType, ArrayList arrayList, Language language, Continuation continuation) {
        return EmptyList.INSTANCE;
    }

    default Object fetchFallback(ContentType contentType, Language language, Continuation continuation) {
        return EmptyList.INSTANCE;
    }

    Object fetchItems(ContentType contentType, List list, Language language, Continuation continuation);

    /**
     * Lets a source decline to run under the current set of feature flags.
     */
    boolean accepts(RecommendationFlags recommendationFlags);

    Set supportedKinds();

    String getId();
}
