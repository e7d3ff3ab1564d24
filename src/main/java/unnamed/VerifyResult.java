/*
 * Immutable holder for one package's verification outcome: the package name, a score and four
 * further int fields, all set once in the constructor.
 */
package unnamed;

/**
 * A verified package and how it ranks.
 */
public class VerifyResult {
    public final String packageName;
    public final int score;
    public final int allowedInMap;
    public final int manufacturerMatch;
    public final int whitelistMatched;
    public final int metaDataMatched;

    public VerifyResult(String packageName, int score, int allowedInMap, int manufacturerMatch,
                        int whitelistMatched, int metaDataMatched) {
        this.packageName = packageName;
        this.score = score;
        this.allowedInMap = allowedInMap;
        this.manufacturerMatch = manufacturerMatch;
        this.whitelistMatched = whitelistMatched;
        this.metaDataMatched = metaDataMatched;
    }
}
