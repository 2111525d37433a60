// Stands in for the Contivo mixed runtime: the format of a field; this stand-in applies its white space rule.
package com.contivo.mixedruntime.common;

public class FieldFormat
{
  public enum WSProcType
  {
    PRESERVE, REPLACE, COLLAPSE
  }

  private final WSPadFlags padFlags;

  public FieldFormat(int type, int option1, int option2, int option3, int option4, boolean option5, int option6,
                     ValueLimiters limiters, WSPadFlags padFlags, String option7, String[][] option8, int option9,
                     Object option10, boolean option11, Object option12, int option13, int option14, Integer option15,
                     boolean option16, Object option17, boolean option18)
  {
    this.padFlags = padFlags;
  }

  public Object prepareTargetFieldData(Context context, String xpath, boolean option1, boolean option2,
                                       boolean option3, Object value, CacheKey.MessageKey key)
  {
    return value == null ? null : applyWhiteSpace(value.toString());
  }

  public Object prepareTargetFieldData(Context context, String xpath, boolean option1, boolean option2,
                                       boolean option3, Object value, CacheKey.MessageKey key, boolean option4)
  {
    return prepareTargetFieldData(context, xpath, option1, option2, option3, value, key);
  }

  // as XML Schema's whiteSpace facet
  public String applyWhiteSpace(String value)
  {
    switch (padFlags.whiteSpace)
    {
      case REPLACE:
        return value.replaceAll("[\t\n\r]", " ");
      case COLLAPSE:
        return value.replaceAll("[ \t\n\r]+", " ").trim();
      default:
        return value;
    }
  }

  public static class ValueLimiters
  {
    public ValueLimiters(String option1, boolean option2, String option3, boolean option4)
    {
    }
  }

  public static class WSPadFlags
  {
    private final WSProcType whiteSpace;

    public WSPadFlags(boolean option1, WSProcType whiteSpace, boolean option2, char padCharacter, boolean option3,
                      boolean option4)
    {
      this.whiteSpace = whiteSpace;
    }
  }
}
