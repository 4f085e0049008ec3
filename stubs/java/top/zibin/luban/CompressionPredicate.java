package top.zibin.luban;

/**
 * Stand-in for the Luban image compressor: a small working replacement with only the members this
 * app calls. Returns false for paths that must not be compressed (they are passed on unchanged).
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
