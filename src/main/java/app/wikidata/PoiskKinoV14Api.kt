package app.wikidata

import java.util.concurrent.atomic.AtomicReference

/** PoiskKino v1.4 API access shared by the metadata clients. */
object PoiskKinoV14Api {
    /** The X-API-KEY value; blank until one is configured, which keeps the client disabled. */
    val apiKey = AtomicReference("")
}
