package sdk.main;

/**
 * Init state shared by Channel.init and the init result: whether init() reached its end and whether the result came.
 */
public class InitWrapper {
    public boolean initRequested;
    public boolean resultReady;
}
