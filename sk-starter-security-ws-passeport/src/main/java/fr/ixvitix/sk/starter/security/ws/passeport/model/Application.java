/*
 * Holds an application's code and two extra fields, bound to JSON by Jackson.
 */
package fr.ixvitix.sk.starter.security.ws.passeport.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Application {

	/**
	 * The JSON key code_app is declared on the field, getter and setter alike, while compl1 and
	 * compl2 keep their own names.
	 */
	@JsonProperty("code_app")
	private String codeApp;

	private String compl1;

	private String compl2;

	@JsonProperty("code_app")
	public String getCodeApp() {
		return codeApp;
	}

	@JsonProperty("code_app")
	public void setCodeApp(String codeApp) {
		this.codeApp = codeApp;
	}

	public String getCompl1() {
		return compl1;
	}

	public void setCompl1(String compl1) {
		this.compl1 = compl1;
	}

	public String getCompl2() {
		return compl2;
	}

	public void setCompl2(String compl2) {
		this.compl2 = compl2;
	}
}
