// Stand-in for the crash SDK's common-info provider type (given to Npth.init).
package sdk.base;

public interface InfoProvider {
}
