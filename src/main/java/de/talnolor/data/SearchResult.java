/*
 * Groups the products, remarks and metadata from one search in public mutable fields, with plain
 * getters.
 */
package de.talnolor.data;

import java.util.Collections;
import java.util.List;

public class SearchResult {

    public List<PushAbo> products;
    public List<NamePair> remarks;
    public TextResources metadata;

    public SearchResult(List<PushAbo> products, List<NamePair> remarks, TextResources metadata) {
        this.products = products;
        this.remarks = remarks;
        this.metadata = metadata;
    }

    /**
     * Gives immutable empty lists and null metadata, so callers must not add to the lists and must
     * handle a null getMetadata().
     */
    public static SearchResult empty() {
        return new SearchResult(Collections.emptyList(), Collections.emptyList(), null);
    }

    public TextResources getMetadata() {
        return metadata;
    }

    public List<PushAbo> getProducts() {
        return products;
    }

    public List<NamePair> getRemarks() {
        return remarks;
    }
}
