/*
 * Fetches a user's habilitations from a REST service as one string, through a RestTemplate rooted
 * at the configured URL, and caches each result per user id.
 */
package fr.ixvitix.sk.starter.security.ws.passeport;

import fr.ixvitix.sk.starter.logging.MethodLog;
import fr.ixvitix.sk.starter.security.ws.passeport.spi.PasseportRepository;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class DefaultPasseportRepository implements PasseportRepository {

	private final RestTemplate restClient;

	private final String applicationsId;

	/**
	 * Placeholders are filled in order, userId then applicationsId; for example u1 and A1 give
	 * /u1/A1?format=BASE64 under the root URI.
	 */
	public static final String PATH_HABILITATIONS = "/{userId}/{applicationsId}?format=BASE64";

	public DefaultPasseportRepository(RestTemplateBuilder restTemplateBuilder, String restServiceUrl,
			String applicationsId) {
		this.restClient = restTemplateBuilder.rootUri(restServiceUrl).build();
		this.applicationsId = applicationsId;
	}

	@Override
	@MethodLog
	@Cacheable("habilitations")
	public String getHabilitationsForUserId(String userId) {
		ResponseEntity<String> response = restClient.exchange(PATH_HABILITATIONS, HttpMethod.GET, null,
				new ParameterizedTypeReference<String>() {
				}, userId, applicationsId);
		return response.getBody();
	}

}
