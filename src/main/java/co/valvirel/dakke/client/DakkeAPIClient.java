/*
 * Describes the remote API as one annotated operation, which takes an increment-count request body
 * and returns the service's response.
 */
package co.valvirel.dakke.client;

import co.valvirel.dakke.client.model.IncrementCountRequest;
import co.valvirel.dakke.client.model.Response;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

@Service(
        endpoint="https://gateway.example/v1"
)
public interface DakkeAPIClient{

    /**
     * Mapped to an HTTP POST on the update path.
     */
    @Operation(path = "/update", method = "POST")
    Response updatePost(IncrementCountRequest body);
}
