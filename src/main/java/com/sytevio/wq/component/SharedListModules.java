package com.sytevio.wq.component;

import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

/**
 * Declares no members; T is not used in this class.
 */
public abstract class SharedListModules<T> extends SharedDetailTitleActivity  {
}
