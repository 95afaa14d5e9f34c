/*
 * Supplies the encryption layer's handshake callbacks: two blocking calls that exchange
 * secure-connection data through the API client, and a per-lock choice of handshake type.
 * getInstance lazily builds one shared object and injects its lockRepository, which
 * getHandshakeStrategy needs, so callers should obtain it there. The strategy is PreferOffline
 * only for an owner whose lock has no created or deleted keys. Otherwise it is OnlineOnly, except
 * that it throws while a firmware update runs on a lock whose capabilities report
 * isFirstAugustLock and offline keys are forced.
 */
package com.bradalia.luna.ble2;

import androidx.annotation.Nullable;

import com.bradalia.ble2.AbstractFirmwareUpdateTask;
import com.bradalia.ble2.AugustEncryption;
import com.bradalia.luna.Injector;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.util.Data;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlineHandshakeCallbacks implements AugustEncryption.HttpInterface, AugustEncryption.HandshakeSelector {
   public static final Logger LOG = LoggerFactory.getLogger(OnlineHandshakeCallbacks.class);

   public static OnlineHandshakeCallbacks instance;

   /**
    * Creation and injection both happen under the class lock, so no caller can leave the block
    * with an instance whose lockRepository is still unset.
    */
   public static OnlineHandshakeCallbacks getInstance() {
        synchronized (OnlineHandshakeCallbacks.class) {
            if (instance == null) {
                instance = new OnlineHandshakeCallbacks();
                Injector.getBackground().inject(instance);
            }
        }
        return instance;
    }

   @Override
   public byte[] beginSecureConnection(String lockId, int rand1, int rand2, @Nullable String initiateCommIntent) {
      // The call waits for the server's reply, whose packet is a hex string that is turned into
      // raw bytes.
      return Data.hexToBytes(AugustAPIClient.beginSecureConnectionAndWait(lockId, rand1, rand2, initiateCommIntent).packet);
   }

   @Override
   public int[] finalizeSecureConnection(String lockId, byte[] packet) {
      AugustAPIClient.FinalizeSecureConnectionResponse finalizeSecureConnectionResponse = AugustAPIClient.finalizeSecureConnectionAndWait(lockId, packet);

      // The array order is lRand1, lRand2, slot, and each value is cast to int.
      return new int[]{(int) finalizeSecureConnectionResponse.lRand1, (int) finalizeSecureConnectionResponse.lRand2, (int) finalizeSecureConnectionResponse.slot};
   }

   @Inject
   public LockRepository lockRepository;

   @Override
   public AugustEncryption.HandshakeType getHandshakeStrategy(String lockId) throws InterruptedException {
      if (lockId == null) {
         throw new IllegalArgumentException("lockId is null");
      }

      User currentUser = User.currentUser();
      if (currentUser == null) {
         LOG.warn("currentUser is null inside getHandshakeStrategy");
         return AugustEncryption.HandshakeType.OnlineOnly;
      }
      Lock lock = lockRepository.lockFromDB(lockId);

      if (lock == null) {
         LOG.warn("Lock object is null for lockId {} inside getHandshakeStrategy", lockId);
         return AugustEncryption.HandshakeType.OnlineOnly;
      }

      // This check runs before the role check, so even an owner gets OnlineOnly during such an
      // update.
      if (lock.getCapabilities().isFirstAugustLock() && AbstractFirmwareUpdateTask.isUpdateInProgress()) {
         if (Prefs.getForceOffline()) {
            LOG.error("firmware update will fail if offline keys are used.  Go to Developer settings and disable \"Force Offline Keys\"");
            throw new IllegalStateException("firmware update will fail if offline keys are used");
         }

         LOG.info("a Helios firmware update is in progress");
         return AugustEncryption.HandshakeType.OnlineOnly;
      }

      Lock.Role role = currentUser.userRoleForLock(lock);

      // The null test comes first so equals is never called on a null role.
      if (role != null && role.equals(Lock.Role.OWNER) && lock.getCreatedKeys().isEmpty() && lock.getDeletedKeys().isEmpty()) {
         return AugustEncryption.HandshakeType.PreferOffline;
      }

      // A null role only logs a warning and then falls through to OnlineOnly.
      if (role == null) {
         LOG.warn("Lock.Role is null for lockId {} inside getHandshakeStrategy", lockId);
      }
      return AugustEncryption.HandshakeType.OnlineOnly;
   }
}
