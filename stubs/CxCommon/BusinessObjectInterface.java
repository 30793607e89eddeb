// Stand-in for the integration server's BusinessObjectInterface, implemented by BusinessObject.
package CxCommon;

public interface BusinessObjectInterface {
}
