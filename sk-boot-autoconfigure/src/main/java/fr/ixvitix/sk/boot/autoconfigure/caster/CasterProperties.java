/*
 * Holds the sk.caster settings, which Spring Boot binds through the setters and
 * CasterAutoConfiguration reads to build the Traceur.
 */
package fr.ixvitix.sk.boot.autoconfigure.caster;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Configuration Properties pour le composant de journalisation caster.
 * <pre>
 * sk:
 *   caster:
 *     codeApplication: xxx
 *     typeEnv: xxx
 *     tag: xxx
 *     casterLoggerName: xxx
 * </pre>
 */
@ConfigurationProperties(prefix = "sk.caster")
public class CasterProperties {

  /**
   * The presence of this value decides whether CasterAutoConfiguration runs at all; none of the
   * four fields has a default, so each stays null when its property is absent.
   */
  private String codeApplication;
  private String tag;
  private String typeEnv;
  private String casterLoggerName;

  public String getCodeApplication() {
    return codeApplication;
  }

  public void setCodeApplication(String codeApplication) {
    this.codeApplication = codeApplication;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getTypeEnv() {
    return typeEnv;
  }

  public void setTypeEnv(String typeEnv) {
    this.typeEnv = typeEnv;
  }

  public String getCasterLoggerName() {
    return casterLoggerName;
  }

  public void setCasterLoggerName(String casterLoggerName) {
    this.casterLoggerName = casterLoggerName;
  }
}
