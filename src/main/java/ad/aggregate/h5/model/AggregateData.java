/*
 * Adapts the parsed AggregateResponse to the AdBase contract. Success means code 0, the message
 * comes from desc, and the single data object is exposed as a list.
 */
package ad.aggregate.h5.model;

import java.util.ArrayList;
import java.util.List;

import app.response.AdBase;

public class AggregateData extends AdBase<AggregateResponse, AggregateResponse.ResponseData> {

    @Override
    protected Class<AggregateResponse> getModelClass() {
        return AggregateResponse.class;
    }

    @Override
    public int getCode() {
        return response.code;
    }

    @Override
    public boolean isSuccess() {
        return response.code == 0;
    }

    @Override
    public String getMessage() {
        return response.description;
    }

    @Override
    public List<AggregateResponse.ResponseData> getDataList() {
        // Returns null, not an empty list, when data is missing. Otherwise it returns a
        // one-element list.
        if (response.data == null) {
            return null;
        }
        List<AggregateResponse.ResponseData> list = new ArrayList<>();
        list.add(response.data);
        return list;
    }
}
