/*
 * Repository that adds nothing beyond ApiRepository's shared helpers.
 */
package app.api;

public class ConfigRepository extends ApiRepository {

    public ConfigRepository(ApiService service) {
        super(service);
    }

}
