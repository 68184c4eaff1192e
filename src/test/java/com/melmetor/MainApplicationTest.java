package com.melmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.CoreModulesPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.shell.MainReactPackage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  @Test
  public void androidStartsReactNativeWithTheAppsPackages() {
    ReactNativeHost host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    assertTrue(host.hasInstance());
    assertEquals(List.of(CoreModulesPackage.class, MainReactPackage.class),
        host.getReactInstanceManager().getPackages().stream().map(Object::getClass).toList());
  }
}
