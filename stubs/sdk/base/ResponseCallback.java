// Stand-in for the retrofit fork's callback (relocated name): the one callback that Call.enqueue takes.
package sdk.base;

import com.bytedance.retrofit2.Call;

public interface ResponseCallback<T> {
    void onResponse(Call<T> call, ApiResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
