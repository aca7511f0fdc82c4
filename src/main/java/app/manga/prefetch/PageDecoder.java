package app.manga.prefetch;

import com.example.myapplication.manga.domain.PageDecode$Companion;

import kotlinx.serialization.Serializable;

/**
 * Serializable page decode operation; its companion supplies the serializer.
 */
@Serializable
public interface PageDecoder {
    /**
     * Serializer lookups for PageDecoder go through this companion instance.
     */
    PageDecode$Companion Companion = PageDecode$Companion.INSTANCE;
}
