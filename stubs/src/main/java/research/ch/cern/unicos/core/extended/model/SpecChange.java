/* Part of the host stand-in: a plain replacement for the generation host that loads the library. */
package research.ch.cern.unicos.core.extended.model;

import java.time.LocalDateTime;

import research.ch.cern.unicos.utilities.ISpecChange;

/**
 * A spec change: a comment and the date it was made.
 */
public class SpecChange implements ISpecChange {

  private String comment = "";

  private String date = LocalDateTime.now().withNano(0).toString();

  @Override
  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  @Override
  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }
}
