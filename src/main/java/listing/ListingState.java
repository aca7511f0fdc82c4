/*
 * Mutable state for a listing: a cache sized 5, three lists, a load status, a filter, a sort
 * order, a key and items.
 */
package listing;

import enrichment.AutoEnrichmentToggle;

import app.graphql.Status;

import app.stream.SortOrder;

import cache.BoundedCache;

import java.util.ArrayList;

public final class ListingState {
    public final BoundedCache cache = new BoundedCache(5);

    public final ArrayList primaryList = new ArrayList();
    /**
     * Each alias field points at the same list object as the field just before it, so changes made
     * through either name appear in both.
     */
    public final ArrayList primaryListAlias = this.primaryList;
    public final ArrayList secondaryList = new ArrayList();
    public final ArrayList secondaryListAlias = this.secondaryList;
    public final ArrayList tertiaryList = new ArrayList();
    public final ArrayList tertiaryListAlias = this.tertiaryList;
    public Status loadState = Status.DEFAULT;
    public AutoEnrichmentToggle filter;
    public SortOrder sortOrder;
    public String key;
    public ArrayList items;
}
