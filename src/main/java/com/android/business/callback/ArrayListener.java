package com.android.business.callback;

import com.android.business.exception.BusinessException;
import java.util.ArrayList;

/**
 * Result of a query that answers with a list.
 */
public interface ArrayListener<T> {
    void onSuccess(ArrayList<T> datas);

    void onError(BusinessException e);
}
