/*
 * Repository with no calls of its own beyond ApiRepository's shared helpers.
 */
package app.api;

public class MiscRepository extends ApiRepository {

    public MiscRepository(ApiService service) {
        super(service);
    }


}
