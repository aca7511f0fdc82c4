/*
 * Declares a kotlinx-serializable interface whose static Companion field exposes
 * InstalledSourceDefinition$Companion.INSTANCE.
 */
package app.sourceimport;

import com.example.myapplication.media.source.movieseries.custom.InstalledSourceDefinition$Companion;

import kotlinx.serialization.Serializable;

@Serializable
public interface InstalledSourceSpec {
    public static final InstalledSourceDefinition$Companion Companion = InstalledSourceDefinition$Companion.INSTANCE;
}
