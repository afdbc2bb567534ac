/*
 * Callbacks for an HTML fetch that ends in an error, completes with the parsed LinksData, or is
 * cancelled.
 */
package com.sytevio.wq.component.utils.html;

import com.sytevio.wq.data.html.LinksData;

public interface HtmlFetchInterface {

    void fetchError();

    void fetchComplete(LinksData mLinksData);

    void fetchCancel();

}
