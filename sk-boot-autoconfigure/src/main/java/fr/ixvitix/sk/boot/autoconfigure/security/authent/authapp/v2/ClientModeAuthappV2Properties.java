package fr.ixvitix.sk.boot.autoconfigure.security.authent.authapp.v2;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(prefix="sk.security.client-mode.authapp-v2")
@Validated
public class ClientModeAuthappV2Properties {
	
	/** Nom de l'application cliente qui signe le jeton AuthApp. */
	@NotNull
	private String applicationName;

	/** Répertoire ou se trouve la clé privée du client AuthApp */
	@NotNull
	private String privateKeyDir;
	
	/** Mot de passe de la clé privée */
	@NotNull
	private String privateKeyPass;
	
	@NotNull
	private Integer timeToLive;
	
	
	public String getApplicationName() {
		return applicationName;
	}
	
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	public String getPrivateKeyDir() {
		return privateKeyDir;
	}
	
	public void setPrivateKeyDir(String privateKeyDir) {
		this.privateKeyDir = privateKeyDir;
	}
	
	public Integer getTimeToLive() {
		return timeToLive;
	}

	public String getPrivateKeyPass() {
		return privateKeyPass;
	}

	public void setPrivateKeyPass(String privateKeyPass) {
		this.privateKeyPass = privateKeyPass;
	}

	public void setTimeToLive(Integer timeToLive) {
		this.timeToLive = timeToLive;
	}

}
