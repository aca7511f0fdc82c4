/*
 * Pairs a CacheEntry with the ProducerScope it feeds. Both fields are fixed at construction.
 */
package app.channels;

import kotlinx.coroutines.channels.ProducerScope;

public final class ProducerBinding {
   public final CacheEntry source;
   public final ProducerScope scope;

   public ProducerBinding(CacheEntry source, ProducerScope scope) {
      this.source = source;
      this.scope = scope;
   }
}
