package com.example.myapplication.manga.extensions

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/**
 * Serializable schema for the extension index:
 *
 * {
 *   "signingKey": "...",
 *   "extensionList": {
 *     "extensions": [
 *       {
 *         "name": "...",
 *         "packageName": "...",
 *         "resources": { "apkUrl": "...", "iconUrl": "..." },
 *         "extensionLib": "...",
 *         "versionCode": ...,
 *         "versionName": "...",
 *         "contentWarning": "...",
 *         "sources": [{ "language": "..." }, ...]
 *       }, ...
 *     ]
 *   }
 * }
 *
 * `versionCode` is read as a JsonPrimitive so that both string and number values are accepted.
 */
class ExtensionCatalog {
    /**
     * Every field has a default, so an empty object decodes to an empty signingKey and no
     * extensions.
     */
    @Serializable
    data class IndexDto(
        val signingKey: String = "",
        val extensionList: ExtensionListDto = ExtensionListDto(),
    )

    @Serializable
    data class ExtensionListDto(
        val extensions: List<ExtensionDto> = emptyList(),
    )

    /**
     * Only name, packageName and resources lack defaults, so an entry missing any of them makes
     * decoding of the whole index throw. A missing versionCode becomes an empty string primitive,
     * not a number.
     */
    @Serializable
    data class ExtensionDto(
        val name: String,
        val packageName: String,
        val resources: ResourcesDto,
        val extensionLib: String = "",
        val versionCode: JsonPrimitive = JsonPrimitive(""),
        val versionName: String = "",
        val contentWarning: String? = null,
        val sources: List<SourceDto> = emptyList(),
    )

    @Serializable
    data class ResourcesDto(
        val apkUrl: String = "",
        val iconUrl: String? = null,
    )

    @Serializable
    data class SourceDto(
        val language: String = "",
    )
}
