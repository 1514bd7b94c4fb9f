package unnamed;

/**
 * The holder that AppUtils's transition and payload callbacks receive.
 */
public class Holder {
}
